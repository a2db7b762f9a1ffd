// Stand-in for Aliyun push's Meizu channel (com.alibaba.sdk.android.push), which no registry serves:
// there is no Meizu push service on this device, so registering does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MeizuRegister {
    private MeizuRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
