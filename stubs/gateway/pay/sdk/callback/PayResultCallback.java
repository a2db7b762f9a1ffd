// Stand-in for the gateway pay SDK (gateway.pay.sdk), which no registry serves: the outcome of a
// payment.
package gateway.pay.sdk.callback;

import java.util.Map;

public interface PayResultCallback {
    /** The payment service answered; the map holds its fields (e.g. SUCCESS). */
    void onPayResult(Map<String, String> result);

    void onPayError(String errorMsg);
}
