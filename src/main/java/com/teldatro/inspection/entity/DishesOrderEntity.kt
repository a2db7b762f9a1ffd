/*
 * Models a dish order listing: a list of dishes, a tree of typed, named entries and the order
 * totals, with every field nullable.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class DishesOrderEntity(
    val cai_list: List<Cai>?,
    val left_tree: List<LeftTree>?,
    val total_member_price: String?,
    val total_num: Int?,
    val total_store_price: String?
){
    /**
     * Unlike the numeric-looking Strings in Cai, type and num here are Ints.
     */
    @Keep
    data class LeftTree(
        val type: Int?,
        val name: String?,
        val num: Int?
    )

    /**
     * One dish: its prices, is_ flags and add_num are nullable Strings, so callers must null-check
     * them and parse them before any arithmetic.
     */
    @Keep
    data class Cai(
        val active_date: String?,
        val active_price: String?,
        val add_num: String?,
        val best_group: String?,
        val case_id: String?,
        val case_name: String?,
        val case_pic: String?,
        val food_value: String?,
        val is_commend: String?,
        val is_cuxiao: String?,
        val is_hot: String?,
        val is_show: String?,
        val is_sign: String?,
        val meal_name: String?,
        val meal_pic: String?,
        val meal_weight: String?,
        val member_price: String?,
        val menu_id: String?,
        val remark: String?,
        val seller_id: String?,
        val show_xh: String?,
        val sort_id: String?,
        val store_price: String?,
        val type: Int?
    )
}
