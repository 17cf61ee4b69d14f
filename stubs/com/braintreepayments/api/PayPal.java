// Stand-in for Braintree's PayPal flag (billing this machine lacks): the flag that PayPalOverrides sets.
package com.braintreepayments.api;

public class PayPal {
	public static boolean sFuturePaymentsOverride = false;
}
