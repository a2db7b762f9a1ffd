// Stand-in for Aliyun push's vivo channel (com.alibaba.sdk.android.push), which no registry serves:
// there is no vivo push service on this device, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class VivoRegister {
    private VivoRegister() {
    }

    public static void register(Context context) {
    }
}
