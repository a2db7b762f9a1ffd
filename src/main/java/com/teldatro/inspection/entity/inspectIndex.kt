/*
 * Models a gold trading summary: prices as Float, buy and sell minimums and increments as String,
 * counts as Int, plus two nested objects, and every field may be null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class inspectIndex(
    val price: Float?, //金币最新市价(人民币价值)
    val inspectinggold: Float?, //用户探金资产(人民币价格)
    val goldValue: Float?, //1个金币人民币价值
    val in_min: String?, //最低买入量
    val in_increase: String?, //买入递增
    val out_min: String?, //最低卖出量
    val out_increase: String?, //最低卖出递增
    val outNum: Int?, //操作次数
    val inNum: Int?, //操作次数
    val balance: String?,
    val freeze_gold: String?, //用户冻结资金
    val shuoming:Shuoming?,
    val start_time: StartTime?,
) {
    @Keep
    data class Shuoming(
        val out: String?,
        val ins: String?,
    )

    /**
     * status is the only var here, so callers can overwrite it after the object is built.
     */
    @Keep
    data class StartTime(
        var status: String?, //开放状态3部分限时开放2完全限时开放（提示显示剩余时间）1正常开放
        val time: Int?, //倒计时距离现在时间秒
        val now: Double?
    )
}
