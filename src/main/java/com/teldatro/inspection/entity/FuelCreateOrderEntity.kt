/*
 * Holds a fuel order's data as immutable, nullable values: base details reused from
 * SellerDetailEntity, money strings, a list of Oil price items, rule texts and one WaitMoney
 * summary.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class FuelCreateOrderEntity(
    val base: SellerDetailEntity.Base?,
    val money: List<String>?,
    val oil: List<Oil>?,
    val oil_rules: String?,
    val prefer_rules: List<String>?,
    val wait_money: WaitMoney?
) {
    /**
     * Prices and reductions are kept as strings, while the item and price ids are Int.
     */
    @Keep
    data class Oil(
        val item_id: Int?,
        val item_name: String?,
        val low_reduce: String?,
        val price_id: Int?,
        val res_price: String?,
        val sale_price: String?,
        val guoji_price: String?,
        val top_reduce: String?
    )

    /**
     * Unlike the string prices in Oil, month_money is a Double, and any field may be null.
     */
    @Keep
    data class WaitMoney(
        val day: String?,
        val is_low: Boolean?,
        val month_money: Double?,
        val month: String?
    )
}
