// Stand-in for Aliyun push's OPPO channel (com.alibaba.sdk.android.push), which no registry serves:
// there is no OPPO push service on this device, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class OppoRegister {
    private OppoRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
