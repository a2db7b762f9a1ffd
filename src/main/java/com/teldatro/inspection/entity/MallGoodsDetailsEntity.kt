/*
 * Holds one goods item's full details, with nullable string fields plus a nullable pics list.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * Both pics and any single field may be null, so callers must handle absent data, not just empty
 * text.
 */
@Keep
data class MallGoodsDetailsEntity(
    val create_time: String?,
    val goods_id: String?,
    val goods_name: String?,
    val is_hot: String?,
    val is_show: String?,
    val is_sign: String?,
    val meal_pic: String?,
    val member_price: String?,
    val pics: List<String>?,
    val quan: String?,
    val quan_words: String?,
    val remark: String?,
    val seller_id: String?,
    val short_remark: String?,
    val show_xh: String?,
    val sort_id: String?,
    val store_price: String?
)
