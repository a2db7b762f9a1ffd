// Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), which no registry serves:
// the outcome of a payment.
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    /** The bank answered; the map holds its fields (e.g. SUCCESS, ERRORMSG). */
    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
