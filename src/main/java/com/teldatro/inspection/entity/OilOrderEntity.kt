/*
 * Carries one order result; all five fields are nullable strings, so callers must check each
 * before use.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class OilOrderEntity(
        val order_id: String?,
        val orderNo: String?,//错误情况下的订单号
        val msg: String?,//错误信息
        val title: String?,//错误标题
        val seller_id: String?
)
