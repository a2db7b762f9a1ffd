// Stand-in for a pay SDK's result callback (pay.sdk.core), which no registry serves: the outcome
// of a payment, in the same two methods as com.pay.sdk.callback.PayCallback (the code that
// implements it shows none of its own).
package pay.sdk.core.callback;

import java.util.Map;

public interface PayResultListener {
    void onPayResult(Map<String, String> result);

    void onPayError(String errorMsg);
}
