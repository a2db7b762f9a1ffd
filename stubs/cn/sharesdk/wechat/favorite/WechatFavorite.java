// Stand-in for ShareSDK (cn.sharesdk), which no registry serves: the name of the WeChat favourites platform.
package cn.sharesdk.wechat.favorite;

public final class WechatFavorite {
    public static final String NAME = "WechatFavorite";

    private WechatFavorite() {
    }
}
