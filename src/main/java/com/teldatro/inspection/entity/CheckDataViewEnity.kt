/*
 * Holds text summary values and a list of nested per-entry records, where every field, the list
 * included, may be null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CheckDataViewEnity(
    val days: String?,
    val zong_days: String?,
    val youhui: String?,
    val zong_money: String?,
    val list: List<ListCheakCarEnity>?
){
    @Keep
    data class ListCheakCarEnity(
        val  payable:String?,
        val preferen:String?,
        val yuyue_date:String?,
        val order_status:String?,
        val order_info :String?
    )


}
