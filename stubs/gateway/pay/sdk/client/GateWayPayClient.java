// Stand-in for the gateway pay SDK (gateway.pay.sdk), which no registry serves. The payment
// service can't be reached from this build, so pay() reports an error (unpaid). Only a test can
// make one payment succeed, through succeedNextPayForTest; app code never calls it.
package gateway.pay.sdk.client;

import android.app.Activity;

import gateway.pay.sdk.callback.PayResultCallback;

import java.util.Map;

public class GateWayPayClient {

    private static Map<String, String> nextResultForTest;

    private final PayResultCallback callback;

    private GateWayPayClient(PayResultCallback callback) {
        this.callback = callback;
    }

    /** Test hook: the next pay() hands this result to onPayResult instead of failing. */
    public static void succeedNextPayForTest(Map<String, String> result) {
        nextResultForTest = result;
    }

    public void pay() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onPayResult(result);
        } else {
            callback.onPayError("支付未完成：无法连接支付服务");
        }
    }

    public static class Builder {
        private PayResultCallback callback;

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallback(PayResultCallback callback) {
            this.callback = callback;
            return this;
        }

        /** The signed order string from the app's server. */
        public Builder setPayInfo(String payInfo) {
            return this;
        }

        public Builder setPayScene(PayConfig.PayScene payScene) {
            return this;
        }

        public GateWayPayClient build() {
            return new GateWayPayClient(callback);
        }
    }
}
