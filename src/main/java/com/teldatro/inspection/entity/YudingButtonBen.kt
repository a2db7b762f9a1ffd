/*
 * Immutable record of a reservation's fields; most are nullable strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * Only eat_part, remark and user_phone are non-null, so constructing one requires values for them.
 */
@Keep
data class YudingButtonBen(
    val come_num: String?,
    val come_time: String?,
    val deal_time: String?,
    val eat_part: Int,
    val leave_time: String?,
    val member_id: String?,
    val remark: Any,
    val reserve_id: String?,
    val room_id: String?,
    val seller_id: String?,
    val seller_name: String?,
    val user_name: String?,
    val user_phone: String
)
