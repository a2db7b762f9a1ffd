/*
 * Describes one earnings entry with nullable text and integer fields. Only tixian_status is a var,
 * so it alone can change after construction.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class EarnDetailItem(
    val amount: String?,
    val bill_name: String?,
    val bill_type: Int?,
    val create_time: String?,// 创建时间
    val member_id: Int?,
    val profit_id: Int?,
    val reb_type: Int?,
    val user_info: String?,
    var tixian_status: String?,
)
