// Part of the backend stand-in (see BackendStandIn.kt): the data of the start, home and message
// screens, the adverts and the city picker (HomeEntity, OpenAdvert, AdvertsEnity, OrderMessageEntity,
// SiteEntity), built for the request that asks for it.
package com.teldatro.inspection.backend

private const val H5 = "https://api.service.example/h5/"

/** HomeApi.getHomePage: banners, the service grid (native and web items), a hot activity, sellers near the given point. */
internal fun homePage(call: Call): Map<String, Any?> {
    val longitude = call.params["c_longitude"] ?: "0.0"
    val latitude = call.params["f_latitude"] ?: "0.0"
    fun function(name: String, type: Int, web: Int = 0, url: String? = null) =
        mapOf("name" to name, "icon" to image("icon"), "type" to type, "remind" to "", "on" to 1, "web" to web, "url" to url, "move" to 0)
    fun banner(id: String, title: String, page: String) =
        mapOf("advert_id" to id, "advert_title" to title, "picture_url_text" to image("banner"), "url_address" to H5 + page, "enabled" to 1)
    fun seller(id: Int, type: Int, name: String, price: String) = mapOf(
        "seller_id" to id, "seller_type" to type, "seller_name" to name, "seller_logo" to image("shop"),
        "longitude" to longitude, "latitude" to latitude, "region_id" to call.params["region_id"]?.toIntOrNull(),
        "price_text" to price, "unit_text" to "元"
    )
    return mapOf(
        "index_top_banner" to listOf(banner("1", "新用户专享", "active/newUser.html")),
        "sys_function" to listOf(
            function("检车", 1), function("维修", 2), function("加油", 3), function("洗车", 6),
            function("美食", 8), function("违章查询", -1, web = 1, url = H5 + "weizhang.html")
        ),
        "home_mid_banner" to listOf(banner("2", "养车券", "voucherList.html")),
        "hot_activity" to listOf(
            mapOf(
                "activity_id" to 7, "activity_title" to "加油满减", "activity_notes" to "满200减20",
                "activity_icon" to "", "activity_icon_full" to image("activity"), "url_address" to H5 + "active/fuel.html", "banner_img" to ""
            )
        ),
        "indes_show_seller" to listOf(seller(11, 1, "城东检测站", "200"), seller(12, 3, "城东加油站", "7.5")),
        "img" to null, "xiaozhima" to null, "reason" to null
    )
}

/** HomeApi.getOpenAdvert: the launch advert, a picture with a skip button ("jump" 1) for 3 seconds, opening an H5 page. */
internal fun openAdvert(): Map<String, Any?> = mapOf(
    "is_advert" to "1", "advert_id" to "1", "advert_title" to "开屏广告", "picture_url_text" to image("advert"), "jump" to "1",
    "second" to "3", "url_address" to H5 + "active/launch.html"
)

/** ConfigApi.getAdverts: the adverts of the position asked (one each), page 1 only. */
internal fun adverts(call: Call): List<Map<String, Any?>> {
    val position = call.params["position_id"]?.toIntOrNull() ?: return emptyList()
    if ((call.params["page"] ?: "1") != "1") return emptyList()
    return listOf(mapOf("advert_id" to position * 10 + 1, "advert_title" to "广告$position", "category_name" to "广告",
        "position_id" to position, "picture_url_text" to image("advert"), "jump" to "1", "url_address" to H5 + "advert$position.html"))
}

/** OrderApi2.getOrderAdvert: the advert of the seller paid (OpenAdvert); none for no seller (code 20020). */
internal fun orderAdvert(call: Call): Reply {
    val seller = call.params["seller_id"]?.toIntOrNull()?.takeIf { it > 0 } ?: return Reply(20020, "暂无广告")
    return Reply(data = mapOf("is_advert" to "1", "advert_id" to "$seller", "advert_title" to "商家${seller}的优惠",
        "picture_url_text" to image("advert"), "url_address" to H5 + "seller.html?seller_id=$seller"))
}

/** MessageApi.getMessageList: two messages of the asked msg_type (1 order, 2 system, 3 activity) on page 1, none after. */
internal fun messages(call: Call): List<Map<String, Any?>> {
    if ((call.params["page"] ?: "1") != "1") return emptyList()
    val type = call.params["msg_type"]?.toIntOrNull() ?: 1
    return (1..2).map { n ->
        mapOf(
            "msg_id" to type * 100 + n, "msg_type" to type, "read_status" to 0, "add_time" to "2024-05-0$n 10:00:00",
            "msg_title" to listOf("订单通知", "系统通知", "活动促销")[(type - 1).coerceIn(0, 2)] + n,
            "msg_content" to "<p>消息$n</p>",
            "extra_url" to if (type == 1) null else H5 + "message$n.html",
            "order_id" to if (type == 1) 500 + n else null, "or_sn" to if (type == 1) "SN${500 + n}" else null,
            "order_type" to if (type == 1) 3 else 4, "order_status" to if (type == 1) 1 else null
        )
    }
}

/** ConfigApi.getSites: three sites (SiteEntity). */
internal fun sites(): List<Map<String, Any?>> = listOf(
    mapOf("site_id" to 1, "site_name" to "杭州", "region_id" to 330100, "region_name" to "杭州市", "site_code" to "hz"),
    mapOf("site_id" to 2, "site_name" to "宁波", "region_id" to 330200, "region_name" to "宁波市", "site_code" to "nb"),
    mapOf("site_id" to 3, "site_name" to "温州", "region_id" to 330300, "region_name" to "温州市", "site_code" to "wz")
)

/** MainApi.memberTips: the Me tab's five member rows (MemberTips), each shown, with no tip and no link. */
internal fun memberTips(): Map<String, Any?> = mapOf(
    "yangchequan" to "养车券", "cheliang" to "我的车辆", "daili" to "推广员", "lingquan" to "领券中心", "yaoqing" to "邀请有礼",
).mapValues { (_, name) -> mapOf("name" to name, "tip1" to "", "tip2" to "", "tip3" to "", "on" to "1") }
