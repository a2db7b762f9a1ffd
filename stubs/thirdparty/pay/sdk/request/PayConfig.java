// Stand-in for the third-party pay SDK (thirdparty.pay.sdk), which no registry serves: how a
// payment is made.
package thirdparty.pay.sdk.request;

public final class PayConfig {
    private PayConfig() {
    }

    public enum PayScene {
        APP_OR_H5_PAY
    }
}
