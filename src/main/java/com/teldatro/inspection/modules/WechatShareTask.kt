package com.teldatro.inspection.modules

import cn.sharesdk.wechat.friends.Wechat
import com.teldatro.inspection.utils.share.ShareHelper
import org.json.JSONObject

/**
 * Sends the same kind of link share to a WeChat chat, taking title, share_url and content from the
 * JSON and leaving the image URL blank.
 */
fun wechatShareTask(json: JSONObject) {
    ShareHelper.shareToPlatform(
        title = json.getString("title") ?: "",
        url = json.getString("share_url") ?: "",
        content = json.getString("content") ?: "",
        imageUrl = "",
        name = Wechat.NAME
    )
}
