/*
 * Three nullable string fields; payable is text, so any arithmetic needs parsing first.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class RescueCreateOrderEntity(
    val member_id: String?,
    val order_sn: String?,
    val payable: String?
)
