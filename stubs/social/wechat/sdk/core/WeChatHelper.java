// Stand-in for a WeChat helper library (social.wechat.sdk.core), which no registry serves. The
// app sets WeChat up itself through the WeChat OpenSDK; this helper's set-up has nothing to do.
package social.wechat.sdk.core;

import android.content.Context;

public final class WeChatHelper {

    private static final WeChatHelper INSTANCE = new WeChatHelper();

    private WeChatHelper() {
    }

    public static WeChatHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }
}
