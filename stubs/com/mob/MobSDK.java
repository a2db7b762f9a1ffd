// Stand-in for MobSDK (com.mob), which no registry serves: set-up of the share SDK, which needs
// nothing here (see cn.sharesdk.framework.Platform).
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
    }
}
