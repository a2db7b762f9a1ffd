/*
 * Holds one order message as immutable values. Ids, type and status codes are nullable Ints, and
 * times are nullable Strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * Equality and copy come from all seventeen properties, so two messages match only when every
 * field, null included, is equal.
 */
@Keep
data class OrderMessageEntity(
        val add_time: String?,
        val extra_url: String?,
        val img_url: String?,
        val msg_content: String?,
        val msg_id: Int?,
        val msg_title: String?,
        val msg_type: Int?,
        val order_id: Int?,
        val or_sn: String?,
        val order_status: Int?,
        val order_type: Int?,
        val read_status: Int?,
        val read_time: String?,
        val seller_id: Int?,
        val site_id: Int?,
        val user_id: Int?,
        val user_name: String?)
