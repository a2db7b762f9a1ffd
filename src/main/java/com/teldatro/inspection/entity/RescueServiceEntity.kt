/*
 * Immutable record of one service item; every field, prices and distance included, is a nullable
 * string.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class RescueServiceEntity(
    val charge: String?,
    val describ: String?,
    val distance: String?,
    val item_id: String?,
    val item_name: String?,
    val member_price: String?,
    val seller_id: String?,
    val shop_price: String?,
    val way: String?
)
