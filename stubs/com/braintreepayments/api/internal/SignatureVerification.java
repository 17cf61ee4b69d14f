// Stand-in for Braintree's signature check flag (billing this machine lacks): the flag that
// SignatureVerificationOverrides sets; verification is on until turned off.
package com.braintreepayments.api.internal;

public class SignatureVerification {
	public static boolean sEnableSignatureVerification = true;
}
