// Part of the backend stand-in (see BackendStandIn.kt): the sellers, services and orders of the car
// services (vehicle inspection, fuel, car wash, maintenance) and complaints. Every seller
// list is built around the location the request sends: three sellers of the requested type lie 1, 2
// and 3 km east of it, so the distances the app shows come from its own coordinates. The orders go
// into Orders with what the request sent.
package com.teldatro.inspection.backend

import com.teldatro.inspection.backend.Orders.money
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import kotlin.math.PI
import kotlin.math.cos

internal object CarServices {
    private fun Call.int(name: String) = params[name]?.toIntOrNull()
    private fun Call.double(name: String) = params[name]?.toDoubleOrNull()

    /** Name of the sellers of each seller type (1 inspection, 2 maintenance, 3 fuel, 6 wash). */
    private val kinds = mapOf(1 to "检车站", 2 to "维修站", 3 to "加油站", 6 to "洗车店")

    /** Sellers 100 * type + n (n = 1..3), n km east of (longitude, latitude). */
    private class Seller(val type: Int, val n: Int, val longitude: Double, val latitude: Double) {
        val id get() = type * 100 + n
        val name get() = "${kinds[type] ?: "商家"}$n"
    }

    private fun sellerNear(type: Int, n: Int, longitude: Double, latitude: Double): Seller {
        // One degree of longitude is 111.32 km times cos(latitude).
        val degree = 111.32 * cos(latitude * PI / 180).coerceAtLeast(0.01)
        return Seller(type, n, longitude + n / degree, latitude)
    }

    private fun listItem(s: Seller) = mapOf(
        "seller_id" to s.id, "seller_type" to s.type, "seller_name" to s.name, "seller_addres" to "${s.name}地址",
        "longitude" to s.longitude.toString(), "latitude" to s.latitude.toString(), "distance" to "${s.n}.0",
        "all_score" to "4.5", "order_num" to 10 * s.n, "show_md" to "1", "tuijian" to if (s.n == 1) 1 else 0,
        "business" to "1", "serve_tel" to "0311-8000000${s.n}", "price_text" to "80.00", "check_price" to "100.00",
        "sale_price" to "7.50", "guoji_price" to "8.00", "top_reduce" to "0.50", "shop_price" to "50.00",
        "member_price" to "40.00", "serve_tag_text" to listOf("会员优惠"), "seller_logo" to image("shop"),
    )

    /** SellerApi2.sellerList: page 1 holds the sellers whose name contains the search text. */
    fun sellerList(call: Call): Reply {
        val type = call.int("type") ?: 1
        val longitude = call.double("longitude") ?: 0.0
        val latitude = call.double("latitude") ?: 0.0
        val search = call.params["search"].orEmpty()
        val sellers = if ((call.int("page") ?: 1) > 1) emptyList() else
            (1..3).map { sellerNear(type, it, longitude, latitude) }.filter { search.isEmpty() || search in it.name }
        val banner = listOf(mapOf("advert_id" to "${type}01", "picture_url_text" to image("banner"), "url_address" to ""))
        return Reply(data = mapOf("banner" to banner, "list" to sellers.map(::listItem)))
    }

    /** The services a seller sells, as SellerDetailEntity.OilType rows (item/pack id = 10 * seller id + k). */
    private fun services(s: Seller) = (1..2).map { k ->
        val id = s.id * 10 + k
        when (s.type) {
            3 -> mapOf("item_id" to id, "item_name" to if (k == 1) "92#" else "95#", "sale_price" to "7.${k}0",
                "guoji_price" to "8.${k}0", "top_reduce" to "0.30", "low_reduce" to "0.10")
            2 -> mapOf("item_id" to id, "pack_id" to id, "pack_name" to "保养套餐$k", "sales_price" to "${k}00.00",
                "member_price" to "${100 * k - 20}.00")
            else -> mapOf("item_id" to id, "item_name" to "洗车服务$k", "shop_price" to "${10 * k}.00", "member_price" to "${10 * k - 5}.00")
        }
    }

    private fun sellerOf(id: Int, longitude: Double, latitude: Double) =
        sellerNear(id / 100, (id % 100).coerceIn(1, 3), longitude, latitude)

    /** SellerDetailEntity of the seller the request names (seller_id = 100 * type + n). */
    private fun detail(s: Seller) = mapOf(
        "base" to listItem(s) + mapOf("work_time" to "08:00-20:00", "is_renqi" to "1", "cy_mode" to "1",
            "manner" to "4.5", "mass" to "4.5", "seller_intro_html" to "<p>${s.name}</p>"),
        "img" to listOf(mapOf("photo_id" to 1, "photo_url_full" to image("shop"))),
        "oil_type" to services(s), "case_names" to emptyList<Any>(),
    )

    /** SellerApi2.sellerDetail: the seller as seen from the request's location. */
    fun sellerDetail(call: Call): Reply {
        val id = call.int("seller_id") ?: return Reply(20000, "商家不存在")
        if (id / 100 !in kinds) return Reply(20000, "商家不存在")
        return Reply(data = detail(sellerOf(id, call.double("longitude") ?: 0.0, call.double("latitude") ?: 0.0)))
    }

    /** The reviews sent (MainApi.discuss), newest last. */
    private val reviews = mutableListOf<Map<String, Any?>>()

    /** HomeApi.getSellerDiscuss: the reviews sent for the seller, newest first, then two older ones, on page 1; none after. */
    @Synchronized
    fun sellerDiscuss(call: Call): Reply {
        val seller = call.int("seller_id") ?: 0
        if ((call.int("page") ?: 1) > 1) return Reply(data = emptyList<Any>())
        return Reply(data = reviews.filter { it["seller_id"] == seller }.reversed() + (1..2).map {
            mapOf("discuss_id" to seller * 10 + it, "seller_id" to seller, "nick_name" to "车主$it",
                "bss_content" to "服务很好", "bss_time" to "2024-01-0$it", "product_star" to "5", "server_star" to "5",
                "images" to emptyList<Any>())
        })
    }

    /**
     * MainApi.discuss: a review of an order's seller needs a text; its pictures are kept by file name.
     * The caller's order it names is then reviewed (status 4), and is reviewed once.
     */
    @Synchronized
    fun discuss(call: Call): Reply {
        val content = call.params["bss_content"]?.takeIf { it.isNotEmpty() } ?: return Reply(20000, "请填写评价内容")
        val order = Orders.find(call, call.int("order_id"))
        if (order?.status == 4) return Reply(20000, "该订单已评价")
        val images = call.params.filterKeys { it.startsWith("image[") }.values.mapIndexed { i, file ->
            mapOf("photo_id" to i + 1, "photo_url" to "upload/discuss/$file", "photo_url_full" to "https://api.carservice.example/upload/discuss/$file")
        }
        reviews.add(mapOf("discuss_id" to 100000 + reviews.size + 1, "seller_id" to call.int("seller_id"),
            "order_id" to call.int("order_id"), "bill_type" to call.int("bill_type"), "member_id" to call.int("member_id"),
            "nick_name" to call.params["nick_name"], "user_photo" to call.params["user_photo"], "bss_content" to content,
            "bss_time" to LocalDate.now().toString(), "product_star" to call.params["product_star"],
            "server_star" to call.params["server_star"], "images" to images, "is_images" to if (images.isEmpty()) 0 else 1))
        order?.status = 4
        return Reply()
    }

    /** SellerApi2.fetchDealTimes (dealTime): the hourly inspection slots of a day, 5 places each. */
    fun dealTime(call: Call): Reply {
        if (call.params["date"].isNullOrEmpty()) return Reply(20000, "请选择日期")
        return Reply(data = (9..16).map { mapOf("start" to "%02d:00".format(it), "end" to "%02d:00".format(it + 1), "counts" to 5) })
    }

    /** MainApi.limitDoOrder: an order needs a car of the member (20057: add one first); else an empty body lets the app go on. */
    fun limitDoOrder(call: Call) = if (MeArea.hasCar(call)) Reply(data = "") else Reply(20057, "请先添加车辆")

    /** MainApi.oneClickRefueling: the nearest fuel station to the request's location and its first oil. */
    fun oneClickRefueling(call: Call): Reply {
        val s = sellerNear(3, 1, call.double("longitude") ?: 0.0, call.double("latitude") ?: 0.0)
        return Reply(data = mapOf("distance" to "3000", "seller" to mapOf("seller_id" to s.id.toString(), "seller_type" to "3"),
            "item_id" to mapOf("item_id" to (s.id * 10 + 1).toString())))
    }

    /** SellerApi2.repairPackDetail: the pack of the seller (prices of its services row). */
    fun repairPackDetail(call: Call): Reply {
        val pack = call.int("pack_id") ?: return Reply(20000, "套餐不存在")
        val k = pack % 10
        return Reply(data = mapOf("pack_id" to pack, "seller_id" to call.int("seller_id"), "pack_name" to "保养套餐$k",
            "pack_desc_text" to "<p>保养套餐$k</p>", "sales_price" to "${100 * k}.00", "member_price" to "${100 * k - 20}.00"))
    }

    /** SellerApi2.joinShare: no share activity runs, so the app places the order at once. */
    fun joinShare(call: Call) = Reply(data = mapOf("status" to 0))

    /** The service item_id of seller sellerId (see services), or null. */
    private fun service(sellerId: Int?, itemId: Int?) =
        sellerId?.takeIf { it / 100 in kinds }?.let { id -> services(sellerOf(id, 0.0, 0.0)).firstOrNull { it["item_id"] == itemId } }

    private fun Call.amount(name: String) = params[name]?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /** A new order of the seller seller_id (see Orders.create). */
    private fun order(
        call: Call, billType: Int, item: Any?, amount: BigDecimal, discount: BigDecimal,
        date: String? = null, time: String? = null, fields: Map<String, Any?> = emptyMap(),
    ): Reply {
        val seller = call.int("seller_id")
        val name = seller?.takeIf { it / 100 in kinds }?.let { sellerOf(it, 0.0, 0.0).name } ?: "商家$seller"
        return Orders.created(Orders.create(call, billType, seller, name, amount, discount, item = item?.toString(),
            date = date, time = time, fields = fields))
    }

    /** WashApi.washOrder (bill type 6): an order needs an item and both prices; the shop price less the member price. */
    fun washOrder(call: Call): Reply {
        val item = service(call.int("seller_id"), call.int("item_id"))
        if (item == null || call.params["member_price"].isNullOrEmpty()) return Reply(20000, "没有服务项目")
        return order(call, 6, item["item_name"], call.amount("shop_price"), call.amount("shop_price") - call.amount("member_price"))
    }

    /** RepairApi.repairOrder (bill type 2): the pack at its price less the member discount. */
    fun repairOrder(call: Call): Reply {
        val pack = service(call.int("seller_id"), call.int("pack_id")) ?: return Reply(20000, "没有服务项目")
        return order(call, 2, pack["pack_name"], call.amount("payable"), call.amount("preferen"))
    }

    /** CheckOrderApi.ruleCheckOrder (bill type 1): the booking needs a date and a time. */
    fun ruleCheckOrder(call: Call) =
        if (call.params["yuyue_date"].isNullOrEmpty() || call.params["yuyue_time"].isNullOrEmpty()) Reply(20000, "请选择预约时间")
        else order(call, 1, call.params["class_name"], call.amount("payable"), call.amount("preferen"),
            call.params["yuyue_date"], call.params["yuyue_time"])

    /** OilApi.ruleOilOrder (bill type 3): an amount above zero of one of the station's oils. */
    fun ruleOilOrder(call: Call): Reply {
        if (call.amount("payable").signum() <= 0) return Reply(20000, "请输入加油金额")
        val oil = service(call.int("seller_id"), call.int("item_id")) ?: return Reply(20000, "请选择油号")
        return order(call, 3, oil["item_name"], call.amount("payable"), call.amount("preferen"),
            fields = mapOf("oil_gun" to call.params["oil_gun"], "oil_litre" to call.params["oil_litre"]))
    }

    /** OilApi.planOilOrder: the station, its oils and the quick amounts of the order form. */
    fun planOilOrder(call: Call): Reply {
        val id = call.int("seller_id") ?: return Reply(20000, "商家不存在")
        if (id / 100 != 3) return Reply(20000, "商家不存在")
        val s = sellerOf(id, call.double("longitude") ?: 0.0, call.double("latitude") ?: 0.0)
        return Reply(data = mapOf("base" to listItem(s), "oil" to services(s), "money" to listOf("100", "200", "300"),
            "prefer_rules" to listOf("每升优惠0.30元"), "oil_rules" to ""))
    }

    /** ConfigApi.getOilNums: the gun numbers. */
    fun oilNum(call: Call) = Reply(data = (1..6).toList())

    /**
     * OilApi.oilUsable: what the entered amount buys. The oil's price and discount come from the
     * item (see services): litres = payable / price, preferen = litres * discount, cash = payable -
     * preferen.
     */
    fun oilUsable(call: Call): Reply {
        val payable = call.params["payable"]?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val k = (call.int("item_id") ?: 1) % 10
        val price = BigDecimal("7.${k}0")
        val litres = payable.divide(price, 2, RoundingMode.HALF_UP)
        val preferen = litres.multiply(BigDecimal("0.30")).setScale(2, RoundingMode.HALF_UP)
        return Reply(data = mapOf(
            "bonus" to emptyList<Any>(),
            "data" to mapOf("payable" to money(payable), "oil_litre" to money(litres), "preferen" to money(preferen),
                "cash" to money(payable - preferen), "zhanshi_quan" to ""),
        ))
    }

    /** ConfigApi.getCheckYears: the car-age brackets of an inspection, for the car class asked. */
    fun checkYear(call: Call): Reply {
        val classId = call.int("class_id") ?: 1
        return Reply(data = listOf(0 to 6, 6 to 10, 10 to 15).mapIndexed { i, (from, to) ->
            mapOf("year_id" to i + 1, "year" to from, "year_name" to "${from}-${to}年", "class_id" to classId,
                "check_price" to "${100 + 20 * i}.00", "reduce" to "10.00", "tips" to "")
        })
    }

    /** ConfigApi.getCheckoData: the amount to pay for the chosen bracket (its price less 10.00). */
    fun checkoData(call: Call): Reply {
        val payable = call.params["payable"]?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return Reply(data = mapOf("payable" to money(payable), "amount" to money((payable - BigDecimal.TEN).max(BigDecimal.ZERO)),
            "year_id" to call.params["year_id"]))
    }

    /** ConfigApi.getLodgeTypes: the kinds of complaint. */
    fun lodgeType(call: Call) = Reply(data = listOf(
        mapOf("status" to 1, "status_text" to "服务态度"), mapOf("status" to 2, "status_text" to "油品质量"),
        mapOf("status" to 3, "status_text" to "价格问题"),
    ))

    /** The complaints received, in order: the values of each (MainApi.sellerLodge). */
    val complaints = mutableListOf<Map<String, String>>()

    /** MainApi.sellerLodge: a complaint needs a kind and a text. */
    @Synchronized
    fun sellerLodge(call: Call): Reply {
        if (call.params["lodge_type"].isNullOrEmpty() || call.params["content"].isNullOrEmpty()) return Reply(20000, "请填写投诉内容")
        complaints.add(call.params)
        return Reply()
    }

    /** MainApi.checkDataView: the inspection orders booked for the car number carno, with their totals. */
    @Synchronized
    fun checkDataView(call: Call): Reply {
        val booked = Orders.all().filter { it.billType == 1 && it.plate == call.params["carno"] }
        return Reply(data = mapOf("zong_money" to money(booked.sumOf { it.amount }), "youhui" to money(booked.sumOf { it.discount }),
            "list" to booked.map {
                mapOf("payable" to money(it.amount), "preferen" to money(it.discount), "yuyue_date" to it.date,
                    "order_status" to "${it.status}", "order_info" to "检车订单${it.id}")
            }))
    }

    /**
     * The months of a year's figures (MainApi.oilDataView and repairDataView, year absent = this
     * year): every month of a past year, this year's up to now, none of a later year. Month m spends
     * 100 + 10 * m and saves a tenth of that.
     */
    private fun months(call: Call): Pair<Int, List<Int>> {
        val now = LocalDate.now()
        val year = call.int("year") ?: now.year
        return year to (1..if (year < now.year) 12 else if (year == now.year) now.monthValue else 0).toList()
    }

    private fun spent(month: Int) = BigDecimal(100 + 10 * month)

    fun oilDataView(call: Call): Reply {
        val (year, months) = months(call)
        val recent = (5 downTo 0).map { LocalDate.now().minusMonths(it.toLong()).monthValue }
        return Reply(data = mapOf(
            "tou" to mapOf("edu" to "200.00", "shengyu" to "150.00",
                "six" to recent.map { mapOf("month" to "$it", "money" to money(spent(it))) }),
            "nian" to mapOf("year" to "$year", "zong_money" to months.sumOf { spent(it) }.toDouble(),
                "zong" to months.sumOf { spent(it) }.toDouble() / 10,
                "list" to months.map { mapOf("month" to "$it", "money" to money(spent(it)), "youhui" to money(spent(it) / BigDecimal.TEN)) })))
    }

    fun repairDataView(call: Call): Reply {
        val (year, months) = months(call)
        return Reply(data = mapOf("year" to "$year", "zong_money" to months.sumOf { spent(it) }.toDouble(),
            "zong" to months.sumOf { spent(it) }.toDouble() / 10,
            "list" to months.map { mapOf("month" to it.toDouble(), "money" to money(spent(it)), "youhui" to money(spent(it) / BigDecimal.TEN)) }))
    }
}
