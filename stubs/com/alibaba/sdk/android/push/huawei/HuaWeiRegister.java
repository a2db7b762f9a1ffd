// Stand-in for Aliyun push's Huawei channel (com.alibaba.sdk.android.push), which no registry
// serves: there is no Huawei push service on this device, so registering does nothing.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static void register(Application application) {
    }
}
