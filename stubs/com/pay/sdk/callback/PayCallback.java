// Stand-in for a pay SDK's result callback (com.pay.sdk), which no registry serves: the outcome of
// a payment.
package com.pay.sdk.callback;

import java.util.Map;

public interface PayCallback {
    /** The payment service answered; the map holds its fields (e.g. SUCCESS, ERRORMSG). */
    void onPayResult(Map<String, String> result);

    void onPayError(String errorMsg);
}
