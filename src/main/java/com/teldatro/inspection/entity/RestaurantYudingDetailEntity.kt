/*
 * Holds one reservation's details as immutable fields, all nullable strings, so times, counts, ids
 * and status stay unparsed text.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class RestaurantYudingDetailEntity(
    val come_num: String?,
    val come_time: String?,
    val deal_time: String?,
    val eat_part: String?,
    val info: String?,
    val leave_time: String?,
    val member_id: String?,
    val remark: String?,
    val reserve_id: String?,
    val reserve_status: String?,
    val reserve_status_name: String?,
    val room_id: String?,
    val seller_id: String?,
    val seller_name: String?,
    val user_name: String?,
    val user_phone: String?
)
