package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * 商城首页数据；@Keep 防止该类在混淆时被重命名
 */
@Keep
data class MallIndexEntity(
    val banner: List<Banner>?,   // 商城首页轮播图列表
    val rexiao: List<Rexiao>?,   // 商城首页热销商品列表
    val tejia: List<Tejia>?      // 商城首页特价商品列表
) {
    // 轮播图实体类
    @Keep
    data class Banner(
        val advert_id: String?,         // 广告 ID
        val advert_title: String?,      // 广告标题
        val category_id: String?,       // 分类 ID
        val click_count: String?,       // 点击数
        val content: String?,           // 内容
        val enabled: String?,           // 是否启用
        val end_time: String?,          // 结束时间
        val picture_url: String?,       // 图片 URL
        val position_id: String?,       // 位置 ID
        val show_type: String?,         // 显示类型
        val site_id: String?,           // 站点 ID
        val sort_order: String?,        // 排序值
        val start_time: String?,        // 开始时间
        val url_address: String?        // 链接地址
    )

    // 热销商品实体类
    @Keep
    data class Rexiao(
        val buy_price: String?,         // 购买价格
        val goods_id: String?,          // 商品 ID
        val goods_name: String?,        // 商品名称
        val is_hot: String?,            // 是否热门
        val is_show: String?,           // 是否显示
        val is_sign: String?,
        val meal_pic: String?,
        val member_price: String?,
        val pics: String?,
        val quan: String?,
        val remark: String?,
        val seller_id: String?,
        val short_remark: String?,
        val show_xh: String?,
        val sort_id: String?,
        val store_price: String?
    )

    // 特价商品实体类（结构同 Rexiao）
    @Keep
    data class Tejia(
        val buy_price: String?,         // 购买价格
        val goods_id: String?,          // 商品 ID
        val goods_name: String?,        // 商品名称
        val is_hot: String?,            // 是否热门
        val is_show: String?,           // 是否显示
        val is_sign: String?,
        val meal_pic: String?,
        val member_price: String?,
        val pics: String?,
        val quan: String?,
        val remark: String?,
        val seller_id: String?,
        val short_remark: String?,
        val show_xh: String?,
        val sort_id: String?,
        val store_price: String?
    )
}
