// Part of the backend stand-in (see BackendStandIn.kt): restaurants (detail, coupons, set meals, the
// pay-the-bill quote and orders), roadside rescue and the shopping mall. Restaurant sellers are
// 800 + n; a bill gets 10% off the part that takes discounts. Orders go into Orders (ids bill type *
// 1000 + 500 + n), so the order detail, cancel and pay endpoints find them. The mall keeps the
// delivery address the app saves.
package com.teldatro.inspection.backend

import java.math.BigDecimal
import java.math.RoundingMode

internal object LifeServices {
    private fun Call.int(name: String) = params[name]?.toIntOrNull()
    private fun money(v: BigDecimal) = v.setScale(2, RoundingMode.HALF_UP).toPlainString()
    private fun Call.amount(name: String) = params[name]?.toBigDecimalOrNull()

    private var made = 0

    /** A new order of this bill type waiting for payment; answers OilOrderEntity (order_id, seller_id). */
    @Synchronized
    private fun create(billType: Int, sellerId: Any?): Reply {
        val order = Orders.order(billType * 1000 + 500 + ++made, billType)
        return Reply(data = mapOf("order_id" to order.id.toString(), "seller_id" to sellerId?.toString()))
    }

    // ---- restaurants ----------------------------------------------------------------------------

    /** The set meals of restaurant `seller` (case ids 10 * seller + k). */
    private fun meals(seller: Int) = (1..2).map { k ->
        mapOf("case_id" to seller * 10 + k, "seller_id" to seller, "case_name" to if (k == 1) "双人套餐" else "四人套餐",
            "best_group" to "${2 * k}人餐", "best_num" to "${2 * k}", "member_price" to "${88 * k}.00",
            "store_price" to "${108 * k}.00", "case_pic_full" to "", "remark" to "<p>套餐$k</p>", "is_hot" to "1")
    }

    /** SellerApi.getSellerDetail (sellerDetailCanyin): the restaurant, its coupons and set meals. */
    fun restaurantDetail(call: Call): Reply {
        val id = call.int("seller_id")?.takeIf { it / 100 == 8 } ?: return Reply(20000, "商家不存在")
        return Reply(data = mapOf(
            "base" to mapOf("seller_id" to id, "seller_type" to 8, "seller_name" to "餐厅${id % 100}", "business" to "1",
                "seller_addres" to "餐厅${id % 100}地址", "serve_tel" to "0311-80000000", "order_num" to 20,
                "longitude" to call.params["longitude"], "latitude" to call.params["latitude"], "distance" to "1.0",
                "all_score" to "4.5", "manner" to "4.5", "mass" to "4.5", "show_md" to "1", "work_time" to "10:00-22:00",
                "seller_intro_html" to "<p>餐厅${id % 100}</p>", "seller_logo_full" to ""),
            "img" to listOf(mapOf("photo_id" to 1, "photo_url_full" to "")),
            "oil_type" to bonuses.map { mapOf("bonus_type" to it["bonus_type"], "bonus_name" to it["bonus_name"]) },
            "canyin_num" to 0, "describe_info" to DISCOUNT_TITLE, "case_names" to meals(id),
        ))
    }

    /** SellerApi.getHotelCases: the restaurant's set meals. */
    fun hotelCases(call: Call) = Reply(data = meals(call.int("seller_id") ?: 0))

    /** SellerApi.getMealShare: the share page of the restaurant (or of one set meal). */
    fun mealShare(call: Call) = Reply(data = mapOf("title" to "餐厅${(call.int("seller_id") ?: 0) % 100}",
        "webpageUrl" to "https://share.example/seller/${call.params["seller_id"]}", "miniprogramType" to 0,
        "userName" to "", "path" to "", "description" to "", "thumbData" to "", "code" to ""))

    private const val DISCOUNT_TITLE = "买单9折（不参与优惠金额除外）"

    /** SellerApi.getOilOrder (haveCheck): the bill discount the restaurant runs. */
    fun haveCheck(call: Call) = Reply(data = mapOf("title" to DISCOUNT_TITLE, "seller_id" to call.params["seller_id"]))

    /** The amount to pay for a bill of `payable`, `exception` of which takes no discount. */
    private fun billAmount(payable: BigDecimal, exception: BigDecimal) =
        exception + (payable - exception) * BigDecimal("0.9")

    /** SellerApi.calculateBuy (conculateBuy): the amount to pay for the entered bill. */
    fun conculateBuy(call: Call): Reply {
        val payable = call.amount("payable") ?: return Reply(20000, "请输入消费总额")
        val exception = call.amount("exception") ?: BigDecimal.ZERO
        if (exception > payable) return Reply(20000, "不参与优惠价格不能大于消费总额")
        return Reply(data = mapOf("amount" to money(billAmount(payable, exception))))
    }

    /** SellerApi.createOilOrder / createOilOrderWithException (createBuyOrder): a bill order (bill type 8). */
    fun createBuyOrder(call: Call): Reply {
        val payable = call.amount("amount")?.takeIf { it.signum() > 0 } ?: return Reply(20000, "请输入消费总额")
        if ((call.amount("exception") ?: BigDecimal.ZERO) > payable) return Reply(20000, "不参与优惠价格不能大于消费总额")
        return create(8, call.params["seller_id"])
    }

    /** SellerApi.createFoodOrder (foodOrder): a set-meal order (bill type 8); it needs a meal and a count. */
    fun foodOrder(call: Call): Reply {
        if ((call.int("case_id") ?: 0) <= 0 || (call.int("num") ?: 0) <= 0) return Reply(20000, "请选择套餐")
        return create(8, call.params["seller_id"])
    }

    private val bonuses = listOf(
        mutableMapOf<String, Any?>("bonus_id" to "81", "bonus_name" to "满100减10", "bonus_type" to "1", "bonus_value" to "10",
            "bonus_value_text" to "满100可用", "use_date" to "2024-01-01", "limit_date" to "2030-12-31", "seller_id" to "0",
            "canyin_apply" to "1", "is_lingqu" to false),
        mutableMapOf<String, Any?>("bonus_id" to "82", "bonus_name" to "套餐9折", "bonus_type" to "2", "bonus_value" to "9",
            "bonus_value_text" to "", "use_date" to "2024-01-01", "limit_date" to "2030-12-31", "seller_id" to "0",
            "canyin_apply" to "2", "is_lingqu" to false),
    )

    /** SellerApi.getSellerBonuses (sellerBonusList): the coupons, marked when already claimed. */
    @Synchronized
    fun sellerBonusList(call: Call) = Reply(data = bonuses.map { HashMap(it) })

    /** SellerApi.claimCanyinBonus (canyinBonusGet): a coupon can be claimed once. */
    @Synchronized
    fun canyinBonusGet(call: Call): Reply {
        val bonus = bonuses.firstOrNull { it["bonus_id"] == call.params["bonus_id"] } ?: return Reply(20000, "优惠券不存在")
        if (bonus["is_lingqu"] == true) return Reply(20000, "您已领取优惠券")
        bonus["is_lingqu"] = true
        return Reply()
    }

    // ---- rescue ---------------------------------------------------------------------------------

    private val rescueServices = listOf(
        mapOf("item_id" to "1", "item_name" to "拖车", "way" to "1", "shop_price" to "300.00", "member_price" to "260.00"),
        mapOf("item_id" to "2", "item_name" to "搭电", "way" to "2", "shop_price" to "100.00", "member_price" to "80.00"),
        mapOf("item_id" to "3", "item_name" to "换胎", "way" to "3", "shop_price" to "120.00", "member_price" to "100.00"),
    ).map { it + mapOf("seller_id" to "701", "describ" to "${it["item_name"]}：会员价${it["member_price"]}元", "charge" to "", "distance" to "") }

    /** RescueApi.fetchRescueServices (rescue/service). */
    fun rescueServices(call: Call) = Reply(data = rescueServices)

    /**
     * RescueApi.createRescueOrder (rescue/createOrder), bill type 7: the service must exist, the
     * amounts must be its own and a towing order needs its destination.
     */
    fun rescueCreateOrder(call: Call): Reply {
        val service = rescueServices.firstOrNull { it["item_id"] == call.params["id"] } ?: return Reply(20000, "救援类型不正确")
        if (call.params["money"] != service["shop_price"] || call.params["pay_money"] != service["member_price"])
            return Reply(20000, "救援价格已变化")
        if (call.params["user_address"].isNullOrEmpty()) return Reply(20000, "起点位置无效")
        if (service["way"] == "1" && call.params["destAddress"].isNullOrEmpty()) return Reply(20000, "请选择终点位置")
        val order = create(7, service["seller_id"]).data as Map<*, *>
        return Reply(data = mapOf("order_sn" to order["order_id"], "payable" to service["member_price"]))
    }

    // ---- mall -----------------------------------------------------------------------------------

    /** Goods 1..4: 1-2 hot, 3-4 on offer; goods 2 and 4 take up to 10.00 in 养车券. */
    private fun goods(id: Int) = mapOf(
        "goods_id" to "$id", "goods_name" to "车品$id", "sort_id" to if (id <= 2) "1" else "2", "seller_id" to "900",
        "member_price" to "${50 * id}.00", "store_price" to "${60 * id}.00", "quan" to if (id % 2 == 0) "10.00" else "0.00",
        "quan_words" to if (id % 2 == 0) "可搭养车券10.00" else "", "is_hot" to if (id <= 2) "1" else "0",
        "is_sign" to if (id > 2) "1" else "0", "meal_pic" to "", "short_remark" to "车品$id，正品保障",
        "remark" to "<p>车品$id</p>", "create_time" to "2024-01-01",
    )

    /** MallApi.fetchMallIndex (mallIndex). */
    fun mallIndex(call: Call) = Reply(data = mapOf(
        "banner" to listOf(mapOf("advert_id" to "1", "advert_title" to "商城活动", "picture_url" to "", "url_address" to "")),
        "rexiao" to listOf(goods(1), goods(2)), "tejia" to listOf(goods(3), goods(4))))

    /** MallApi.fetchMallCategories (mallCatList): hot (-1), offers (0) and the two sorts. */
    fun mallCatList(call: Call) = Reply(data = listOf("-1" to "热销", "0" to "特价", "1" to "车载用品", "2" to "保养用品")
        .map { (id, name) -> mapOf("sort_id" to id, "sort_name" to name, "is_show" to "1", "show_xh" to id) })

    /** MallApi.fetchMallCategoryGoods (mallCatListGoods): the goods of sort_id. */
    fun mallCatListGoods(call: Call) = Reply(data = (1..4).map(::goods).filter {
        when (call.params["sort_id"]) { "-1" -> it["is_hot"] == "1"; "0" -> it["is_sign"] == "1"; else -> it["sort_id"] == call.params["sort_id"] }
    })

    /** MallApi.fetchMallGoodsDetail (mallGoodsDetail). */
    fun mallGoodsDetail(call: Call): Reply {
        val id = call.int("goods_id")?.takeIf { it in 1..4 } ?: return Reply(20000, "商品不存在")
        return Reply(data = goods(id) + ("pics" to listOf("")))
    }

    /** The member has an address on file until the app saves another one. */
    private var address: Map<String, String?> = mapOf("user_name" to "张三", "phone" to "13800000000", "family_address" to "河北省石家庄市长安区中山路1号")

    /** MallApi.changeMallAddress (mallChangeAddress): the delivery address of later orders. */
    @Synchronized
    fun mallChangeAddress(call: Call): Reply {
        if (call.params["user_name"].isNullOrEmpty() || call.params["family_address"].isNullOrEmpty()) return Reply(20000, "请填写收货地址")
        address = mapOf("user_name" to call.params["user_name"], "phone" to "13800000000", "family_address" to call.params["family_address"])
        return Reply()
    }

    /** SellerApi2.getHomeProductDetail (homeProductDetail): the goods behind home banner advert (type 1) or hot activity (type 2) c_id. */
    fun homeProductDetail(call: Call): Reply {
        val id = call.int("c_id")?.takeIf { it > 0 && call.params["type"] in listOf("1", "2") } ?: return Reply(20000, "商品不存在")
        val g = goods((id - 1) % 4 + 1)
        return Reply(data = mapOf("goods" to mapOf("goods_id" to g["goods_id"], "goods_name" to g["goods_name"],
            "shop_price" to g["member_price"], "market_price" to g["store_price"], "original_img" to "",
            "category_name" to if (g["sort_id"] == "1") "车载用品" else "保养用品")))
    }

    /** MallApi.fetchMallBuyPage (mallBuyPage): the address and the totals of buy_num pieces. */
    @Synchronized
    fun mallBuyPage(call: Call): Reply {
        val g = goods(call.int("goods_id")?.takeIf { it in 1..4 } ?: return Reply(20000, "商品不存在"))
        val n = (call.int("buy_num") ?: 1).toBigDecimal()
        val member = g["member_price"].toString().toBigDecimal() * n
        val store = g["store_price"].toString().toBigDecimal() * n
        val quan = g["quan"].toString().toBigDecimal() * n
        return Reply(data = mapOf("address" to address, "word_1" to "会员专享价", "word_2" to "",
            "money" to mapOf("total_member_price" to money(member), "total_store_price" to money(store),
                "total_youhui" to money(store - member), "total_quan" to money(quan), "money" to money(member - quan))))
    }

    /** MallApi.createMallOrder (mallCreateOrder), bill type 11: needs an address and at most the goods' 养车券. */
    @Synchronized
    fun mallCreateOrder(call: Call): Reply {
        val g = goods(call.int("goods_id")?.takeIf { it in 1..4 } ?: return Reply(20000, "商品不存在"))
        if (address["family_address"].isNullOrEmpty()) return Reply(20000, "请填写收货地址")
        val n = (call.int("buy_num") ?: 0).takeIf { it > 0 } ?: return Reply(20000, "请选择购买数量")
        val quan = call.amount("quan") ?: BigDecimal.ZERO
        if (quan > g["quan"].toString().toBigDecimal() * n.toBigDecimal()) return Reply(20000, "养车券超出可用额度")
        return create(11, g["seller_id"])
    }

    /** MallApi.cancelMallOrder (mallOrderCancel): only an unpaid order. */
    fun mallOrderCancel(call: Call): Reply {
        val o = Orders.order(call.int("order_id") ?: return Reply(20000, "订单不存在"))
        if (o.status != 0) return Reply(20000, "订单无法取消")
        o.status = -1
        return Reply()
    }

    /** MallApi.receiveMallGoods (mallUserGet): a paid order is marked received. */
    fun mallUserGet(call: Call): Reply {
        val o = Orders.order(call.int("order_id") ?: return Reply(20000, "订单不存在"))
        if (o.status != 1 && o.status != 2) return Reply(20000, "订单未发货")
        o.status = 4
        return Reply()
    }

    /** OilApi.payTypesNew: the third-party pay ways of a mall or fuel order. */
    fun payTypesNew(call: Call) = Reply(data = mapOf("self" to emptyList<Any>(), "third" to listOf(
        "8" to "微信支付", "3" to "支付宝支付", "7" to "建行支付").map { (code, name) -> mapOf("pay_code" to code, "pay_name" to name, "enabled" to "1") }))
}
