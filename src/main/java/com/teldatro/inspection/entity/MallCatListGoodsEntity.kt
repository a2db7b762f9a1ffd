/*
 * Holds one goods entry of a category list, with every field a nullable string, prices and flags
 * included.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MallCatListGoodsEntity(
    val create_time: String?,
    val goods_id: String?,
    val goods_name: String?,
    val is_hot: String?,
    val is_show: String?,
    val is_sign: String?,
    val meal_pic: String?,
    val member_price: String?,
    val quan: String?,
    val seller_id: String?,
    val short_remark: String?,
    val show_xh: String?,
    val sort_id: String?,
    val store_price: String?
)
