/*
 * Describes one room entry, with its booking list and its yysj_begin/yysj_end times as Long
 * values.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class BaojianListBean(
    val enabled: String?,
    val people: String?,
    val qrcode: String?,
    val room_id: String?,
    val room_name: String?,
    val room_pic: String?,
    val room_size: String?,
    val seller_id: String?,
    val yuding_list: List<String>?,
    val yysj_begin: Long?,
    val yysj_end: Long?
)
