// Stand-in for the gateway pay SDK (gateway.pay.sdk), which no registry serves: how a payment is
// made.
package gateway.pay.sdk.client;

public final class PayConfig {
    private PayConfig() {
    }

    public enum PayScene {
        APP_OR_H5_PAY
    }
}
