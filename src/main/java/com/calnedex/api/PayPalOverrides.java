/*
 * Copies the caller's boolean into the static future-payments override flag of Braintree's PayPal
 * class.
 */
package com.calnedex.api;

import com.braintreepayments.api.PayPal;

public class PayPalOverrides {

    public static void setFuturePaymentsOverride(boolean useFuturePayments) {
        PayPal.sFuturePaymentsOverride = useFuturePayments;
    }
}
