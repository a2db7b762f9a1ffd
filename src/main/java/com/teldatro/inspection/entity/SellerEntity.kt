/*
 * Holds a seller listing as immutable data: an optional list of banners and an optional list of
 * sellers, each of which may carry a list of repair packages. @Keep on every class asks the
 * Android shrinker not to remove or rename it, so code that looks up these classes or their
 * property names by reflection still finds them as written.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * Title: SellerEntity
 *
 *
 * Description: 商家列表
 *
 */
@Keep
data class SellerEntity(
    val banner: List<Banner>?,
    val list: List<SellerItemEntity>? //商家列表
) {
    /**
     * All five properties are nullable strings with no defaults, so a caller must pass each one,
     * even if only as null.
     */
    @Keep
    data class Banner(
        val picture_url: String?,
        val url_address: String?,
        val category_name: String?,
        val advert_id: String?,
        val picture_url_text: String?
    )

    /**
     * repairIsShowAll is the only mutable property and the only one with a default (false), and it
     * is in the primary constructor, so changing it changes equals and hashCode.
     */
    @Keep
    data class SellerItemEntity(
        val item_id: Int?,
        val distance: String?,
        val indes_show: Int?,
        val tuijian: Int?,
        val latitude: String?,
        val longitude: String?,
        val low_reduce: String?,
        val business: String?,
        val order_num: Int?,
        val price_id:  Int?, //商品ID
        val sale_price: String?, //商品销售价
        val guoji_price: String?, //国际商品销售价
        val check_price: String?, //验车金额
        val seller_addres: String?, //商家地址
        val seller_id:  Int?, //商家ID
        val show_md: String?,
        val cy_mode: String?,
        val seller_name: String?, //商家名称
        val all_score: String?,     //综合评分
        val seller_type:  Int?,
        val seller_logo: String?, //商家Logo
        val serve_tel: String?, //商家服务电话
        val top_reduce: String?,
        val repair: ArrayList<RepairItem>?,
        var repairIsShowAll: Boolean = false,
        val shop_price: String?,
        val member_price: String?, //商品会员价
        val price_text: String?, //商品起售价
        val unit_text: String?, //起售单位
        val manner: String?,
        val mass: String?,
        val cy_mem_price: String?,
        val cy_zhekou: String?,// 商家折扣
        val serve_tag_text: List<String>?, //用户显示的商家标签
        val case_name_text: List<String>?, //用户显示的案例标签
        val bonus_name_text: List<String>?,
        val h_ac: String?,
        val is_renqi: String? //是否人气推荐
        ) {
        // Unlike the nullable fields in the classes above, pack_id, pack_type and seller_id are
        // non-null Int, and member_zk and pack_icon accept any non-null value.
        @Keep
        data class RepairItem(
            val member_price: String?,
            val member_zk: Any,
            val pack_desc: String?,
            val pack_goods: String?,
            val pack_icon: Any,
            val pack_id: Int,
            val pack_name: String?,
            val pack_type:  Int,
            val sales_price: String?,
            val seller_id:  Int
        )
    }
}
