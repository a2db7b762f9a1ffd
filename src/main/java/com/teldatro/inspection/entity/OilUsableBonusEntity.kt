/*
 * Holds a result made of two independent nullable parts: a list of bonus entries and one summary
 * of amounts and prices. Every value is kept as a nullable String, so callers must handle null and
 * do any number parsing themselves. The @Keep annotations stop code shrinking from removing or
 * renaming these classes, so their member names stay exactly as written.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * 可用优惠券
 */
@Keep
data class OilUsableBonusEntity(
    val bonus: List<ListData>?,
    val data: Data?
) {
    /**
     * Describes one bonus entry; every field is optional, so an entry may arrive with only some
     * values set, and its numeric and date values stay unparsed text.
     */
    @Keep
    data class ListData(
        val bill_type: String?,
        val bill_type_name: String?,
        val bonus_id: String?,
        val bonus_name: String?,
        val bonus_payable: String?,
        val bonus_type: String?,
        val bonus_value: String?,
        val bonus_values: String?,
        val canyin_apply: String?,
        val get_time: String?,
        val limit_date: String?,
        val member_id: String?,
        val receive_id: String?,
        val seller_id: String?,
        val send_mode: String?,
        val send_object: String?,
        val use_date: String?
    )


    /**
     * 实付：pay_amount
     * 优惠券：quan
     */
    @Keep
    data class Data(
        val accounts: String?,
        val amount: String?,
        val credit_amount: String?,
        val item_name: String?,
        val member_price: String?,
        val oil_litre: String?,
        val payable: String?,
        val preferen: String?,
        val preferential: String?,
        val profit: String?,
        val rebate: String?,
        val seller_price: String?,
        val pay_amount: String?,//实付
        val top_reduce: String?,
        val youdou: String?,
        val quan: String?,//优惠券
        val zhanshi_quan: String?,
        val cash: String?
    )
}
