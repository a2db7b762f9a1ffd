// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the name of the Sina Weibo platform.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
