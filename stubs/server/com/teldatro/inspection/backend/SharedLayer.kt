// Part of the backend stand-in (see BackendStandIn.kt): the endpoints of the web pages and the
// share flows.
package com.teldatro.inspection.backend

internal object SharedLayer {

    /** MainApi.shareCountNum: records one share; no data. */
    fun shareCountNum(call: Call): Reply = Reply()

    /** MainApi.getActivityEwm: the share content of an activity page (ShareMeberEnity). */
    fun activityEwm(call: Call): Reply {
        val id = call.params["activity_id"] ?: ""
        return Reply(data = mapOf("title" to "活动 $id", "content" to "快来参加", "qrcode" to "",
            "share_url" to "https://www.example.com/active?activity_id=$id"))
    }

    /** OrderApi2.getWaitShareOrder: the caller's latest paid order, to be shared (WaitShareOrderEntity); no order_id without one. */
    fun waitShareOrder(call: Call): Reply {
        val paid = Orders.all().lastOrNull { it.member == Accounts.member(call) && it.status == 1 }
        return Reply(data = mapOf("order_id" to paid?.id?.toString(), "is_cdz" to "0", "money1" to "5", "money2" to "10"))
    }
}
