// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: hands out a platform by name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public final class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    private ShareSDK() {
    }

    public static synchronized Platform getPlatform(String name) {
        String key = name == null ? "" : name;
        Platform platform = PLATFORMS.get(key);
        if (platform == null) {
            platform = new Platform(key);
            PLATFORMS.put(key, platform);
        }
        return platform;
    }
}
