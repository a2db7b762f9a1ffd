package com.teldatro.inspection.modules

import cn.sharesdk.wechat.moments.WechatMoments
import com.teldatro.inspection.utils.share.ShareHelper
import org.json.JSONObject

/**
 * Shares a link to WeChat Moments using the JSON's title, share_url and content, with a blank
 * image URL. getString throws if any of these keys is missing.
 */
fun wechatMomentsShareTask(json: JSONObject) {
    ShareHelper.shareToPlatform(
        title = json.getString("title") ?: "",
        url = json.getString("share_url") ?: "",
        content = json.getString("content") ?: "",
        imageUrl = "",
        name = WechatMoments.NAME
    )
}
