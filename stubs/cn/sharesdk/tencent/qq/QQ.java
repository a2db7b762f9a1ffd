// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the name of the QQ friends platform.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
