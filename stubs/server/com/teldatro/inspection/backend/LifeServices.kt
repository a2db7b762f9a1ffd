// Part of the backend stand-in (see BackendStandIn.kt): restaurants (detail, coupons, set meals, the
// pay-the-bill quote and orders; dine-in: menu, cart, tables, room reservations), roadside rescue and
// the shopping mall. Restaurant sellers are 800 + n; a bill gets 10% off the part that takes
// discounts. Orders go into Orders with what the request sent, so the order lists, detail, cancel
// and pay endpoints find them. The mall keeps each member's delivery address the app saves.
package com.teldatro.inspection.backend

import com.teldatro.inspection.backend.Orders.money
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal object LifeServices {
    private fun Call.int(name: String) = params[name]?.toIntOrNull()
    private fun Call.amount(name: String) = params[name]?.toBigDecimalOrNull()


    // ---- restaurants ----------------------------------------------------------------------------

    /** The set meals of restaurant `seller` (case ids 10 * seller + k). */
    private fun meals(seller: Int) = (1..2).map { k ->
        mapOf("case_id" to seller * 10 + k, "seller_id" to seller, "case_name" to if (k == 1) "双人套餐" else "四人套餐",
            "best_group" to "${2 * k}人餐", "best_num" to "${2 * k}", "member_price" to "${88 * k}.00",
            "store_price" to "${108 * k}.00", "case_pic_full" to image("goods"), "remark" to "<p>套餐$k</p>", "is_hot" to "1")
    }

    /** SellerApi.getSellerDetail (sellerDetailCanyin): the restaurant, its coupons and set meals. */
    fun restaurantDetail(call: Call): Reply {
        val id = call.int("seller_id")?.takeIf { it / 100 == 8 } ?: return Reply(20000, "商家不存在")
        return Reply(data = mapOf(
            "base" to mapOf("seller_id" to id, "seller_type" to 8, "seller_name" to "餐厅${id % 100}", "business" to "1",
                "seller_addres" to "餐厅${id % 100}地址", "serve_tel" to "0311-80000000", "order_num" to 20,
                "longitude" to call.params["longitude"], "latitude" to call.params["latitude"], "distance" to "1.0",
                "all_score" to "4.5", "manner" to "4.5", "mass" to "4.5", "show_md" to "1", "work_time" to "10:00-22:00",
                "seller_intro_html" to "<p>餐厅${id % 100}</p>", "seller_logo_full" to image("shop")),
            "img" to listOf(mapOf("photo_id" to 1, "photo_url_full" to image("shop"))),
            "oil_type" to bonuses.map { mapOf("bonus_type" to it["bonus_type"], "bonus_name" to it["bonus_name"]) },
            "canyin_num" to inCart(id), "describe_info" to DISCOUNT_TITLE, "case_names" to meals(id),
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
        val exception = call.amount("exception") ?: BigDecimal.ZERO
        if (exception > payable) return Reply(20000, "不参与优惠价格不能大于消费总额")
        return Orders.created(Orders.create(call, 8, call.int("seller_id"), "餐厅${(call.int("seller_id") ?: 0) % 100}",
            payable, payable - billAmount(payable, exception), item = "买单"))
    }

    /**
     * SellerApi.createFoodOrder (foodOrder): num set meals case_id (bill type 8), at the member price.
     * createFoodOrderWithDesk (eat_time, table or room, people) orders the table's cart instead.
     */
    fun foodOrder(call: Call): Reply {
        if ("eat_time" in call.params) return dineIn(call)
        val seller = call.int("seller_id") ?: 0
        val meal = meals(seller).firstOrNull { it["case_id"] == call.int("case_id") }
        val n = call.int("num")?.takeIf { it > 0 }
        if (meal == null || n == null) return Reply(20000, "请选择套餐")
        val store = meal["store_price"].toString().toBigDecimal() * n.toBigDecimal()
        val member = meal["member_price"].toString().toBigDecimal() * n.toBigDecimal()
        return Orders.created(Orders.create(call, 8, seller, "餐厅${seller % 100}", store, store - member,
            item = meal["case_name"]?.toString(), fields = mapOf("case_name" to meal["case_name"], "case_num" to "$n",
                "user_name" to call.params["user_name"], "user_phone" to call.params["user_phone"])))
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

    // ---- dine-in: menu, cart, tables and rooms, reservations --------------------------------------

    /** A dish (menu_id) or set meal (case_id, category 3) on a restaurant's menu. */
    private class Dish(val id: String, val type: Int, val name: String, val price: BigDecimal, val storePrice: BigDecimal, val group: String?) {
        /** DishesOrderEntity.Cai, with its count in the cart. */
        fun json(seller: Int, num: Int) = mapOf((if (type == 3) "case_id" else "menu_id") to id,
            (if (type == 3) "case_name" else "meal_name") to name, "best_group" to group, "type" to type, "sort_id" to "$type",
            "seller_id" to "$seller", "member_price" to money(price), "store_price" to money(storePrice), "add_num" to "$num", "is_show" to "1")
    }

    private val categories = mapOf(1 to "热菜", 2 to "凉菜", 3 to "套餐")

    /** The menu of restaurant `seller`: three dishes (ids seller * 100 + k) and its set meals. */
    private fun menu(seller: Int) = listOf(Triple(1, "宫保鸡丁", 38), Triple(1, "水煮鱼", 58), Triple(2, "拍黄瓜", 12)).mapIndexed { i, (type, name, price) ->
        Dish("${seller * 100 + i + 1}", type, name, price.toBigDecimal(), (price + 6).toBigDecimal(), null)
    } + meals(seller).map { Dish("${it["case_id"]}", 3, "${it["case_name"]}", "${it["member_price"]}".toBigDecimal(), "${it["store_price"]}".toBigDecimal(), "${it["best_group"]}") }

    private fun Call.restaurant() = int("seller_id")?.takeIf { it / 100 == 8 }

    /** The cart of the table at each restaurant (the cart requests name only the restaurant): dish id to count. */
    private val carts = HashMap<Int, LinkedHashMap<String, Int>>()

    private fun cart(seller: Int) = carts.getOrPut(seller) { LinkedHashMap() }

    @Synchronized
    private fun inCart(seller: Int) = cart(seller).values.sum()

    /** The dishes in the cart with their counts, in menu order. */
    private fun chosen(seller: Int) = menu(seller).mapNotNull { d -> cart(seller)[d.id]?.let { d to it } }

    private fun List<Pair<Dish, Int>>.total(price: (Dish) -> BigDecimal) = fold(BigDecimal.ZERO) { sum, (d, n) -> sum + price(d) * n.toBigDecimal() }

    /** SellerApi.getDishes (caiList): the categories with their counts in the cart, the dishes of `type` (else the first) and the cart's totals. */
    @Synchronized
    fun caiList(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        val type = call.int("type")?.takeIf { it in categories } ?: categories.keys.first()
        val chosen = chosen(seller)
        return Reply(data = mapOf(
            "left_tree" to categories.map { (t, name) -> mapOf("type" to t, "name" to name, "num" to chosen.filter { it.first.type == t }.sumOf { it.second }) },
            "cai_list" to menu(seller).filter { it.type == type }.map { it.json(seller, cart(seller)[it.id] ?: 0) },
            "total_num" to chosen.sumOf { it.second }, "total_member_price" to money(chosen.total { it.price }),
            "total_store_price" to money(chosen.total { it.storePrice })))
    }

    /**
     * SellerApi.addAndDeleteDishes (addAndDel): action_type 2 puts one of dish id_cos in the cart, 1
     * takes one out (DishesOrderAddAndDel sends 1 when isDel).
     */
    @Synchronized
    fun addAndDel(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        val dish = menu(seller).firstOrNull { it.id == call.params["id_cos"] } ?: return Reply(20000, "菜品不存在")
        val cart = cart(seller)
        val num = (cart[dish.id] ?: 0) + when (call.params["action_type"]) { "2" -> 1; "1" -> -1; else -> return Reply(20000, "操作类型错误") }
        if (num < 0) return Reply(20000, "购物车中没有该菜品")
        if (num == 0) cart.remove(dish.id) else cart[dish.id] = num
        return Reply()
    }

    /** SellerApi.getCart (showCart): the dishes in the cart. */
    @Synchronized
    fun showCart(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        return Reply(data = chosen(seller).map { (d, n) -> d.json(seller, n) })
    }

    /** SellerApi.clearCart. */
    @Synchronized
    fun clearCart(call: Call): Reply {
        cart(call.restaurant() ?: return Reply(20000, "商家不存在")).clear()
        return Reply()
    }

    /** SellerApi.confirmFoodOrder (foodConfirm): the cart by category, its member total and what members save. */
    @Synchronized
    fun foodConfirm(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        val chosen = chosen(seller)
        return Reply(data = mapOf(
            "list" to chosen.groupBy { it.first.type }.map { (t, dishes) -> mapOf("sort_id" to "$t", "sort_name" to categories[t],
                "cai_num" to dishes.sumOf { it.second }, "cai_list" to dishes.map { (d, n) -> mapOf("name" to d.name, "num" to "$n",
                    "amount" to money(d.price), "amount2" to money(d.storePrice), "best_group" to d.group, "pic" to "") }) },
            "total_amount" to money(chosen.total { it.price }), "youhui" to money(chosen.total { it.storePrice } - chosen.total { it.price })))
    }

    /** SellerApi.createFoodOrderWithDesk (foodOrder): the table's cart as an order (bill type 8), which empties the cart. */
    @Synchronized
    private fun dineIn(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        val chosen = chosen(seller).takeIf { it.isNotEmpty() } ?: return Reply(20000, "您没有添加任何商品")
        if (call.params["user_name"].isNullOrEmpty() || call.params["user_phone"].isNullOrEmpty()) return Reply(20000, "请填写订餐人信息")
        if (call.params["eat_time"].isNullOrEmpty()) return Reply(20000, "请选择就餐时间")
        if ((call.params["people"]?.removeSuffix("人")?.toIntOrNull() ?: 0) <= 0) return Reply(20000, "请选择就餐人数")
        carts.remove(seller)
        val v = call.params
        return Orders.created(Orders.create(call, 8, seller, "餐厅${seller % 100}", chosen.total { it.price }, item = "点餐", fields = mapOf(
            "user_name" to v["user_name"], "user_phone" to v["user_phone"], "eat_time" to v["eat_time"], "people_num" to v["people"],
            "desk_no" to desks(seller).firstOrNull { it["desk_id"] == v["new_desk_id"] }?.get("desk_no"),
            "room_name" to rooms(seller).firstOrNull { it["room_id"] == v["new_room_id"] }?.get("room_name"), "remark" to v["remark"],
            "detail" to chosen.map { (d, n) -> mapOf("meal_name" to "${d.name} x$n", "seal_price" to money(d.price * n.toBigDecimal())) })))
    }

    /** RepairApi.buyRepairOrder (buyRepaireOrder): a bill of the amount entered at a shop of bill_type. */
    fun buyRepaireOrder(call: Call): Reply {
        val amount = call.amount("amount")?.takeIf { it.signum() > 0 } ?: return Reply(20000, "请输入金额")
        val billType = call.int("bill_type")?.takeIf { it > 0 } ?: return Reply(20000, "商家类型错误")
        val seller = call.int("seller_id") ?: 0
        return Orders.created(Orders.create(call, billType, seller, "商家$seller", amount, item = "买单"))
    }

    /**
     * SellerApi.getOrderDetail (orderDetailCanyin): a restaurant order with its set meal (order_type
     * "1") or its bill or dishes ("0"), table and guest.
     */
    fun orderDetailCanyin(call: Call): Reply = Orders.find(call, call.int("order_id"))?.let {
        Reply(data = Orders.detail(it) + mapOf("order_type" to if (it.params["case_id"] != null) "1" else "0"))
    } ?: Reply(20000, "订单不存在")

    /** SellerApi.requestRefundWithReason (begRefound): a paid or finished order gets a refund request; it needs a reason. */
    fun begRefound(call: Call): Reply {
        val o = Orders.find(call, call.int("order_id")) ?: return Reply(20000, "订单不存在")
        if (call.params["reson"].isNullOrEmpty()) return Reply(20000, "请选择退款原因")
        if (o.status != 1 && o.status != 3) return Reply(20000, "订单不可退款")
        o.refundAsked = true
        return Reply()
    }

    /** SellerApi.getSetMealDetail (taocanDetail): a set meal (case id 10 * seller + k) and its dishes, k of each. */
    fun taocanDetail(call: Call): Reply {
        val id = call.int("case_id")?.takeIf { it / 1000 == 8 } ?: return Reply(20000, "套餐不存在")
        val meal = meals(id / 10).firstOrNull { it["case_id"] == id } ?: return Reply(20000, "套餐不存在")
        return Reply(data = meal + mapOf("is_cuxiao" to "0", "is_show" to "1",
            "cai_list" to menu(id / 10).filter { it.type != 3 }.map { mapOf("meal_name" to it.name, "meal_pic" to "", "num" to "${id % 10}") }))
    }

    /** The tables of a restaurant (ids 1..4, 4 seats; "enabled" 0: free). */
    private fun desks(seller: Int) = (1..4).map { k ->
        mapOf("desk_id" to "$k", "desk_no" to "${k}号桌", "people" to "4", "enabled" to "0", "seller_id" to "$seller") }

    /** The private rooms of a restaurant (ids 1, 2; 6 and 12 seats). */
    private fun rooms(seller: Int) = (1..2).map { k -> mapOf("room_id" to "$k", "room_name" to "包间$k", "room_size" to "${20 * k}",
        "people" to "${6 * k}", "room_pic" to "", "enabled" to "0", "seller_id" to "$seller") }

    /** SellerApi.getZhbjList (zhbjList): the restaurant's tables and rooms. */
    fun zhbjList(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        return Reply(data = mapOf("desk_list" to desks(seller), "room_list" to rooms(seller)))
    }

    private class Reservation(
        val id: Int, val member: Int, val seller: Int, val room: Map<String, String>, val values: Map<String, String>, val made: String,
    ) {
        /** "0" booked, "-1" cancelled. */
        var status = "0"

        /** YudingButtonBen and RestaurantYudingDetailEntity, and an OrderEntity of the restaurant order list. */
        fun json() = (if (status == "0") "已预定" else "已取消").let { name -> mapOf("reserve_id" to "$id", "seller_id" to "$seller", "seller_name" to "餐厅${seller % 100}", "room_id" to room["room_id"],
            "info" to room["room_name"], "user_name" to values["user_name"], "user_phone" to values["user_phone"], "come_num" to values["come_num"],
            "come_time" to values["come_time"], "leave_time" to values["leave_time"], "remark" to values["remark"].orEmpty(), "deal_time" to made,
            "eat_part" to 0, "reserve_status" to status, "reserve_status_name" to name,
            "order_info" to name, "create_time" to made) }
    }

    private val reservations = LinkedHashMap<Int, Reservation>()

    private fun booked(seller: Int, room: String?) = reservations.values.filter { it.seller == seller && it.room["room_id"] == room && it.status == "0" }

    /** SellerApi.getBaojianList (baojianList): the rooms with their bookings and today's opening hours (10:00-22:00, epoch seconds). */
    @Synchronized
    fun baojianList(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        val day = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        return Reply(data = rooms(seller).map { room -> room + mapOf("yysj_begin" to day + 10 * 3600, "yysj_end" to day + 22 * 3600,
            "yuding_list" to booked(seller, room["room_id"]).map { "${it.values["come_time"]} - ${it.values["leave_time"]} 已预定" }) })
    }

    /** SellerApi.submitReservation (yudingButton): books a room for the party and times sent, if it holds them and is free then. */
    @Synchronized
    fun yudingButton(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        val room = rooms(seller).firstOrNull { it["room_id"] == call.params["room_id"] } ?: return Reply(20000, "包间不存在")
        val p = call.params
        if (p["user_name"].isNullOrEmpty() || p["user_phone"].isNullOrEmpty()) return Reply(20000, "请填写预定人信息")
        val people = p["come_num"]?.toIntOrNull()?.takeIf { it > 0 } ?: return Reply(20000, "请选择用餐人数")
        if (people > room.getValue("people").toInt()) return Reply(20000, "超出包间容纳人数")
        val come = p["come_time"].orEmpty()
        val leave = p["leave_time"].orEmpty()
        if (come.isEmpty() || leave <= come) return Reply(20000, "离开时间须晚于到达时间")
        if (booked(seller, room["room_id"]).any { come < it.values.getValue("leave_time") && it.values.getValue("come_time") < leave })
            return Reply(20000, "该时段包间已被预定")
        val made = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val r = Reservation(reservations.size + 1, Accounts.member(call), seller, room, p, made).also { reservations[it.id] = it }
        return Reply(data = r.json())
    }

    /** The caller's reservations, newest first, as rows of the restaurant order list (Orders.orders). */
    @Synchronized
    fun reservationRows(call: Call) = reservations.values.reversed().filter { it.member == Accounts.member(call) }.map { it.json() }

    /** SellerApi.getReservationDetail (yudingDetail). */
    @Synchronized
    fun yudingDetail(call: Call) = reservations[call.int("reserve_id")]?.let { Reply(data = it.json()) } ?: Reply(20000, "预定不存在")

    /** SellerApi.cancelReservation (yudingCancel): a booking is cancelled once. */
    @Synchronized
    fun yudingCancel(call: Call): Reply {
        val r = reservations[call.int("reserve_id")] ?: return Reply(20000, "预定不存在")
        if (r.status != "0") return Reply(20000, "预定已取消")
        r.status = "-1"
        return Reply()
    }

    /**
     * SellerApi.getFoodCheckInfo (foodCheckInfo): the booking under this phone at the restaurant,
     * which the order form takes its time, room and party from; none: 20021.
     */
    @Synchronized
    fun foodCheckInfo(call: Call): Reply {
        val seller = call.restaurant() ?: return Reply(20000, "商家不存在")
        val r = reservations.values.lastOrNull { it.seller == seller && it.status == "0" && it.values["user_phone"] == call.params["user_phone"] }
            ?: return Reply(20021, "暂无预定")
        return Reply(data = mapOf("new_time" to r.values["come_time"], "time" to r.values["come_time"], "new_desk_id" to "0",
            "new_room_id" to r.room["room_id"], "zhbj" to r.room["room_name"], "jcrs" to r.values["come_num"], "beizhu" to r.values["remark"]))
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
     * amounts must be its own and a towing order needs its destination; the car is the member's default one.
     */
    fun rescueCreateOrder(call: Call): Reply {
        val service = rescueServices.firstOrNull { it["item_id"] == call.params["id"] } ?: return Reply(20000, "救援类型不正确")
        if (call.params["money"] != service["shop_price"] || call.params["pay_money"] != service["member_price"])
            return Reply(20000, "救援价格已变化")
        if (call.params["user_address"].isNullOrEmpty()) return Reply(20000, "起点位置无效")
        if (service["way"] == "1" && call.params["destAddress"].isNullOrEmpty()) return Reply(20000, "请选择终点位置")
        val money = service["shop_price"]!!.toBigDecimal()
        val order = Orders.create(call, 7, service["seller_id"]?.toIntOrNull(), "道路救援", money,
            money - service["member_price"]!!.toBigDecimal(), plate = MeArea.defaultCar(call)?.get("vehicle_sn")?.toString(),
            item = service["item_name"],
            fields = mapOf("jiuyuan_name" to service["item_name"], "jiuyuan_status" to "0",
                "from_address" to call.params["user_address"], "to_address" to call.params["destAddress"]))
        return Reply(data = mapOf("order_sn" to order.id.toString(), "payable" to service["member_price"]))
    }

    // ---- mall -----------------------------------------------------------------------------------

    /** Goods 1..4: 1-2 hot, 3-4 on offer; goods 2 and 4 take up to 10.00 in 养车券. */
    private fun goods(id: Int) = mapOf(
        "goods_id" to "$id", "goods_name" to "车品$id", "sort_id" to if (id <= 2) "1" else "2", "seller_id" to "900",
        "member_price" to "${50 * id}.00", "store_price" to "${60 * id}.00", "quan" to if (id % 2 == 0) "10.00" else "0.00",
        "quan_words" to if (id % 2 == 0) "可搭养车券10.00" else "", "is_hot" to if (id <= 2) "1" else "0",
        "is_sign" to if (id > 2) "1" else "0", "meal_pic" to image("goods"), "short_remark" to "车品$id，正品保障",
        "remark" to "<p>车品$id</p>", "create_time" to "2024-01-01",
    )

    /** MallApi.fetchMallIndex (mallIndex). */
    fun mallIndex(call: Call) = Reply(data = mapOf(
        "banner" to listOf(mapOf("advert_id" to "1", "advert_title" to "商城活动", "picture_url" to image("banner"), "url_address" to "")),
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
        return Reply(data = goods(id) + ("pics" to listOf(image("goods"))))
    }

    /** Each member's delivery address (receiver, address) as mallChangeAddress saved it; none at first. */
    private val addresses = HashMap<Int, Pair<String?, String?>>()

    /** The caller's delivery address (MallBuyPageEntity.Address), with the member's own phone; empty until saved. */
    @Synchronized
    private fun address(call: Call): Map<String, String?> = (addresses[Accounts.member(call)] ?: (null to null)).let { (name, address) ->
        mapOf("user_name" to name, "phone" to Accounts.caller(call)?.phone, "family_address" to address)
    }

    /** MallApi.changeMallAddress (mallChangeAddress): the delivery address of the caller's later orders. */
    @Synchronized
    fun mallChangeAddress(call: Call): Reply {
        if (call.params["user_name"].isNullOrEmpty() || call.params["family_address"].isNullOrEmpty()) return Reply(20000, "请填写收货地址")
        addresses[Accounts.member(call)] = call.params["user_name"] to call.params["family_address"]
        return Reply()
    }

    /** SellerApi2.getHomeProductDetail (homeProductDetail): the goods behind home banner advert (type 1) or hot activity (type 2) c_id. */
    fun homeProductDetail(call: Call): Reply {
        val id = call.int("c_id")?.takeIf { it > 0 && call.params["type"] in listOf("1", "2") } ?: return Reply(20000, "商品不存在")
        val g = goods((id - 1) % 4 + 1)
        return Reply(data = mapOf("goods" to mapOf("goods_id" to g["goods_id"], "goods_name" to g["goods_name"],
            "shop_price" to g["member_price"], "market_price" to g["store_price"], "original_img" to image("goods"),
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
        return Reply(data = mapOf("address" to address(call), "word_1" to "会员专享价", "word_2" to "",
            "money" to mapOf("total_member_price" to money(member), "total_store_price" to money(store),
                "total_youhui" to money(store - member), "total_quan" to money(quan), "money" to money(member - quan))))
    }

    /**
     * MallApi.createMallOrder (mallCreateOrder), bill type 11: buy_num of the goods to the address
     * on file, at most the goods' 养车券 taken off. Its price is the store price; the member price
     * and the 养车券 come off it.
     */
    @Synchronized
    fun mallCreateOrder(call: Call): Reply {
        val g = goods(call.int("goods_id")?.takeIf { it in 1..4 } ?: return Reply(20000, "商品不存在"))
        val address = address(call)
        if (address["family_address"].isNullOrEmpty()) return Reply(20000, "请填写收货地址")
        val n = (call.int("buy_num") ?: 0).takeIf { it > 0 }?.toBigDecimal() ?: return Reply(20000, "请选择购买数量")
        val quan = call.amount("quan") ?: BigDecimal.ZERO
        if (quan > g["quan"].toString().toBigDecimal() * n) return Reply(20000, "养车券超出可用额度")
        val store = g["store_price"].toString().toBigDecimal() * n
        val member = g["member_price"].toString().toBigDecimal() * n
        return Orders.created(Orders.create(call, 11, 900, "车品商城", store, store - member + quan, item = g["goods_name"],
            fields = mapOf("goods_name" to g["goods_name"], "buy_num" to call.params["buy_num"], "member_price" to g["member_price"],
                "store_price" to g["store_price"], "amount" to money(member), "preferen" to money(store - member),
                "quan" to money(quan), "remark" to call.params["remark"], "family_address" to address["family_address"],
                "user_name" to address["user_name"], "user_phone" to address["phone"], "meal_pic_full" to g["meal_pic"])))
    }

    /** MallApi.cancelMallOrder (mallOrderCancel): only an unpaid order. */
    fun mallOrderCancel(call: Call): Reply {
        val o = Orders.find(call, call.int("order_id")) ?: return Reply(20000, "订单不存在")
        if (o.status != 0) return Reply(20000, "订单无法取消")
        o.status = -1
        return Reply()
    }

    /** MallApi.receiveMallGoods (mallUserGet): a paid order is marked received. */
    fun mallUserGet(call: Call): Reply {
        val o = Orders.find(call, call.int("order_id")) ?: return Reply(20000, "订单不存在")
        if (o.status != 1 && o.status != 2) return Reply(20000, "订单未发货")
        o.status = 4
        return Reply()
    }

    /** OilApi.payTypesNew: the third-party pay ways of a mall or fuel order. */
    fun payTypesNew(call: Call) = Reply(data = mapOf("self" to emptyList<Any>(), "third" to listOf(
        "8" to "微信支付", "3" to "支付宝支付", "7" to "建行支付").map { (code, name) -> mapOf("pay_code" to code, "pay_name" to name, "enabled" to "1") }))
}
