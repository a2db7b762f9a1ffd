// Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), which no registry serves:
// a payment ready to start.
package com.ccb.ccbnetpay.platform;

public abstract class Platform {

    public enum PayStyle {
        APP_OR_H5_PAY
    }

    public abstract void pay();
}
