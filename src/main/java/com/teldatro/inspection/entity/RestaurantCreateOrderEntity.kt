/*
 * Immutable order holder: a list of X groups, each holding OrderCai entries; only list and youhui
 * are non-null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class RestaurantCreateOrderEntity(
    val list: List<X>,
    val total_amount: String?,
    val youhui: String
){
    /**
     * cai_num is a separate field, not derived from cai_list's size.
     */
    @Keep
    data class X(
    val cai_list: List<OrderCai>?,
    val cai_num: Int?,
    val sort_id: String?,
    val sort_name: String?)

    @Keep
    data class OrderCai(
         val amount: String?,
         val amount2: String?,
         val best_group: String?,
         val name: String?,
         val num: String?,
         val pic: String?)
}
