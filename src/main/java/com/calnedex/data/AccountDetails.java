/*
 * Plain holder for an account key and an account type string, with one getter and one setter per
 * field; both start null.
 */
package com.calnedex.data;

public class AccountDetails {
	String account_key,account_type;

	public String getAccount_key() {
		return account_key;
	}

	public void setAccount_key(String account_key) {
		this.account_key = account_key;
	}

	public String getAccount_type() {
		return account_type;
	}

	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
	

}
