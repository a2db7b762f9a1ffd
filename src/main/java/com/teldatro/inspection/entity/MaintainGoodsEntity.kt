/*
 * Immutable record of one goods package; every field is nullable, and prices are held as strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * Stops code shrinking from removing or renaming this class and its members.
 */
@Keep
data class MaintainGoodsEntity(
    val is_sales: Int?,
    val member_price: String?,
    val member_zk: String?,
    val pack_desc: String?,
    val pack_desc_text: String?,
    val pack_goods: String?,
    val pack_icon: String?,
    val pack_id: Int?,
    val pack_name: String?,
    val pack_type: Int?,
    val sales_price: String?,
    val seller_id: Int?,
    val show_xh: Int?
)
