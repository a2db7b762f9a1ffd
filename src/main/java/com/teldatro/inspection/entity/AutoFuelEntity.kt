/*
 * Models a reply about a vehicle, with every field nullable. The item, the current paying order
 * and the seller are each held in their own nested class.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class AutoFuelEntity(
    val distance: String?,
    val item_id: ItemId?,
    val money_status: Int?,
    val paying_order: PayingOrder?,
    val paypwd_status: String?,
    val seller: Seller?,
    val vehicle_id: String?,
    val vehicle_status: Int?
) {
    @Keep
    data class ItemId(
        val item_id: String?
    )

    /**
     * The order's id and status are kept both as an integer order_status and as a string
     * orderStateCode.
     */
    @Keep
    data class PayingOrder(
        val order_id: Int?,
        val order_status: Int?,
        val orderStateCode: String?
    )

    @Keep
    data class Seller(
        val seller_id: String?,
        val seller_type: String?
    )
}
