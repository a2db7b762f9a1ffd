// Stand-in for the third-party pay SDK (thirdparty.pay.sdk), which no registry serves. The payment
// service can't be reached from this build, so send() reports the payment as failed (unpaid).
// Only a test can make one payment succeed, through succeedNextPayForTest; app code never calls it.
package thirdparty.pay.sdk.request;

import android.app.Activity;

import thirdparty.pay.sdk.callback.PayCallback;

import java.util.Map;

public class PayRequest {

    private static Map<String, String> nextResultForTest;

    private final PayCallback callback;

    private PayRequest(PayCallback callback) {
        this.callback = callback;
    }

    /** Test hook: the next send() hands this result to onPayResult instead of failing. */
    public static void succeedNextPayForTest(Map<String, String> result) {
        nextResultForTest = result;
    }

    public void send() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        if (callback == null) {
            return;
        }
        if (result != null) {
            callback.onPayResult(result);
        } else {
            callback.onPayFailed("支付未完成：无法连接支付服务");
        }
    }

    public static class Builder {
        private PayCallback callback;

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setCallback(PayCallback callback) {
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

        public PayRequest build() {
            return new PayRequest(callback);
        }
    }
}
