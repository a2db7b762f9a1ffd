package com.teldatro.inspection.entity

import androidx.annotation.Keep

/**
 * *****************************************************
 * 作用: 返回APP首页配置需要的东西
 * *****************************************************
 */
@Keep
data class HomeEntity(
    val index_top_banner: MutableList<TopBanner>?,
    val sys_function: MutableList<Function>?,
    val home_mid_banner: MutableList<Banner>?,
    val hot_activity: MutableList<HotActivity>?,
    val indes_show_seller: MutableList<Recommend>?,
    val img: String?,
    val xiaozhima: String?,
    val reason: String?
) {

    /**
     * ****************************************************
     * 作用: 首页顶部轮播图
     * ****************************************************
     */
    @Keep
    data class TopBanner(
        val advert_title: String?,//名称
        val picture_url_text: String?,//图片网址
        val advert_id: String?,//主键id
        val url_address: String?,//广告的跳转地址
        val enabled: Int = -1//状态，1：显示 0：禁用  -1：未知
    )


    /**
     * ****************************************************
     * 作用: 首页功能入口
     * ****************************************************
     */
    @Keep
    data class Function(
        val name: String = "未知功能",//功能名称
        val icon: String?,//图标的地址
        val type: Int = -1,//功能类型，对应不同的页面  -1:未知功能
        val remind: String = "未知",//该功能提示,
        val on: Int?,//功能状态 1 显示  0 禁用
        val web: Int?,//是否是网页。 值为1时是网页，值为0时是本地页面
        val url: String?,//面板跳转的路径,跳转本地页路径格式：wmi/index/{“key”:""}
        val move: Int = 0,


        )

    /**
     * ****************************************************
     * 作用: 首页中间轮播Banner
     * ****************************************************
     */
    @Keep
    data class Banner(
        val advert_title: String?,//名称
        val picture_url_text: String?,//图片网址
        val advert_id: String?,//主键id
        val url_address: String?,//广告的跳转地址
        val enabled: Int = -1//状态，1：显示 0：禁用  -1：未知
    )


    /**
     * ****************************************************
     * 作用: 联合营销，热门活动数据
     * ****************************************************
     */
    @Keep
    data class HotActivity(
        val activity_id: Int = -1,//活动ID
        val activity_title: String = "未知活动",//标题
        val activity_notes: String = "未知说明",//简要说明
        val activity_icon: String?,//icon url
        val activity_icon_full: String?,//full icon url
        val url_address: String?,//跳转 url
        val banner_img: String?,//banner图地址

    )


    /**
     * ****************************************************
     * 作用: 推荐检测站,相机，两者通用内容
     * ****************************************************
     */
    @Keep
    data class Recommend(

        val seller_id: Int?,//经销商ID
        val seller_type: Int?,//经销商类型
        val seller_name: String?,//商户id名称
        val seller_logo: String?,//LOGO url
        val longitude: String?,//经度
        val latitude: String?,//纬度
        val region_id: Int?,//地区ID
        val price_text: String?,//价格
        val unit_text: String?,//计费单位

    )
}
