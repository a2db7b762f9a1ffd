// Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), which no registry serves.
// Neither the bank's app nor its servers can be reached from this build, so pay() reports the
// payment as failed (unpaid). Only a test can make one payment succeed, through
// succeedNextPayForTest; app code never calls it.
package com.ccb.ccbnetpay.platform;

import android.app.Activity;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.Map;

public class CcbPayPlatform extends Platform {

    private static Map<String, String> nextResultForTest;

    private final CcbPayResultListener listener;

    private CcbPayPlatform(CcbPayResultListener listener) {
        this.listener = listener;
    }

    /** Test hook: the next pay() hands this result to onSuccess instead of failing. */
    public static void succeedNextPayForTest(Map<String, String> result) {
        nextResultForTest = result;
    }

    @Override
    public void pay() {
        Map<String, String> result = nextResultForTest;
        nextResultForTest = null;
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listener.onFailed("支付未完成：无法连接建设银行支付服务");
        }
    }

    public static class Builder {
        private CcbPayResultListener listener;

        public Builder setActivity(Activity activity) {
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        /** The signed order string from the app's server. */
        public Builder setParams(String params) {
            return this;
        }

        public Builder setPayStyle(Platform.PayStyle payStyle) {
            return this;
        }

        public Platform build() {
            return new CcbPayPlatform(listener);
        }
    }
}
