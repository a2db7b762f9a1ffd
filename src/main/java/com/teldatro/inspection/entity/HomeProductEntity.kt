package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * The goods behind a home banner advert or hot activity (SellerApi2.getHomeProductDetail).
 */
@Keep
data class HomeProductEntity(
    val goods: Goods?,
) {
    @Keep
    data class Goods(
        val goods_id: String?,
        val goods_name: String?,
        val shop_price: String?,
        val market_price: String?,
        val original_img: String?,
        val category_name: String?,
    )
}
