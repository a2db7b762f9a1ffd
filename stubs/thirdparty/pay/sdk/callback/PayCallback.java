// Stand-in for the third-party pay SDK (thirdparty.pay.sdk), which no registry serves: the outcome
// of a payment.
package thirdparty.pay.sdk.callback;

import java.util.Map;

public interface PayCallback {
    /** The payment service answered; the map holds its fields (e.g. SUCCESS). */
    void onPayResult(Map<String, String> result);

    void onPayFailed(String message);
}
