// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the name of the DingTalk platform.
package cn.sharesdk.dingding.friends;

public final class Dingding {
    public static final String NAME = "Dingding";

    private Dingding() {
    }
}
