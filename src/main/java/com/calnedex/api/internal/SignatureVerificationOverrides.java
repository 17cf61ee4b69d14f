/*
 * Passing true turns Braintree's app-switch signature verification off, and false turns it back
 * on, through one static flag.
 */
package com.calnedex.api.internal;

import com.braintreepayments.api.internal.SignatureVerification;

public class SignatureVerificationOverrides {

    public static void disableAppSwitchSignatureVerification(boolean disable) {
        SignatureVerification.sEnableSignatureVerification = !disable;
    }
}
