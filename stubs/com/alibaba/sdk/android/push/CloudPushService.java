// Stand-in for Aliyun push (com.alibaba.sdk.android.push), which no registry serves. There is no
// push server here: the device id is a random one made once per install, and registering or
// binding an account reports failure to its callback (if any).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private static final String NO_SERVICE = "PUSH_SERVICE_UNAVAILABLE";
    private String deviceId;

    /** For PushServiceFactory: gives this install its device id. */
    public void attach(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stub_push", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
    }

    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        attach(context);
        fail(callback, "no push server to register with");
    }

    /** The id of this install, or null before PushServiceFactory.init. */
    public String getDeviceId() {
        return deviceId;
    }

    public void bindAccount(String account, CommonCallback callback) {
        fail(callback, "no push server to bind account " + account + " to");
    }

    public void unbindAccount(CommonCallback callback) {
        fail(callback, "no push server to unbind from");
    }

    /** Tags the device, the account or the alias (target) for pushes sent by tag. */
    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        fail(callback, "no push server to bind tags to");
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        fail(callback, "no push server to unbind tags from");
    }

    private static void fail(CommonCallback callback, String message) {
        if (callback != null) {
            callback.onFailed(NO_SERVICE, message);
        }
    }
}
