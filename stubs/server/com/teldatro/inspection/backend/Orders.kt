// Part of the backend stand-in (see BackendStandIn.kt): the orders behind the order lists, order
// detail, cancel, refund, consume-code, confirm and reschedule endpoints. Each order is made by its
// create endpoint (create) from what the request sent, belongs to the member who sent it and waits
// for payment; what later requests do to it (pay, cancel, refund, confirm) is kept in memory.
package com.teldatro.inspection.backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object Orders {
    class Order(
        val id: Int, val member: Int, val billType: Int, val sellerId: Int?, val sellerName: String,
        val amount: BigDecimal, val discount: BigDecimal, val plate: String?, val item: String?,
        var date: String?, var time: String?, val fields: Map<String, Any?>, val params: Map<String, String>,
    ) {
        /** -1 cancelled, 0 waits for payment, 1 paid (in service), 2 refunded, 3 done and waits for a review, 4 reviewed. */
        var status = 0
        var refundAsked = false
        val createTime = now()
        var payTime: String? = null
        var affirmTime: String? = null
        /** How the order was paid (pay_mode_text, as payTypes names it); null while unpaid. */
        var payWay: String? = null
        val sn get() = "SN$id"
        /** What is left to pay before any coupon. */
        val cash: BigDecimal get() = amount - discount
        /** What the member paid from the 养车券 wallet, the coupon taken off; null before payment. */
        var paid: BigDecimal? = null
        /** What the member pays: what was paid, else what is left before any coupon. */
        val real: BigDecimal get() = paid ?: cash
    }

    private val orders = LinkedHashMap<Int, Order>()

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())

    fun money(v: BigDecimal): String = v.setScale(2, RoundingMode.HALF_UP).toPlainString()

    /**
     * Makes and keeps a new order of the member the call comes from, waiting for payment. A create
     * endpoint passes what its request sent: [amount] is the price, [discount] what comes off it
     * before any coupon, [plate] the car, [item] what is bought (service, oil, set meal, goods),
     * [date] and [time] an appointment, and [fields] the entity fields of its own kind (they are
     * added to the list row and the detail as they are). Answer the request with [created].
     */
    @Synchronized
    fun create(
        call: Call, billType: Int, sellerId: Int?, sellerName: String, amount: BigDecimal,
        discount: BigDecimal = BigDecimal.ZERO, plate: String? = call.params["vehicle_sn"], item: String? = null,
        date: String? = null, time: String? = null, fields: Map<String, Any?> = emptyMap(),
    ): Order {
        val id = 1001 + orders.size
        return Order(id, Accounts.member(call), billType, sellerId, sellerName, amount, discount, plate, item, date, time,
            fields, call.params).also { orders[id] = it }
    }

    /** OilOrderEntity, the answer of the create endpoints. */
    fun created(o: Order) = Reply(data = mapOf("order_id" to o.id.toString(), "seller_id" to o.sellerId?.toString()))

    /** The order with this id, or null. */
    @Synchronized
    fun order(id: Int?): Order? = orders[id]

    /** Every order made so far. */
    @Synchronized
    fun all(): List<Order> = orders.values.toList()

    /** The order with this id if it is the caller's. */
    fun find(call: Call, id: Int?): Order? = order(id)?.takeIf { it.member == Accounts.member(call) }

    private fun Call.int(name: String) = params[name]?.toIntOrNull()

    private fun row(o: Order) = mapOf(
        "order_id" to o.id, "order_sn" to o.sn, "order_status" to o.status, "seller_id" to o.sellerId,
        "seller_name" to o.sellerName, "member_id" to o.member, "payable" to money(o.amount), "preferen" to money(o.amount - o.real),
        "amount" to money(o.real), "cash" to money(o.real), "payment" to money(o.real), "item_name" to o.item,
        "create_time" to o.createTime, "pay_time" to o.payTime, "vehicle_sn" to o.plate, "is_bss" to if (o.status == 4) 1 else 0,
    )

    /** The name of each order status, as the order detail shows it. */
    private val statusNames = mapOf(-1 to "已取消", 0 to "待支付", 1 to "已支付", 2 to "已退款", 3 to "已确认", 4 to "已结算")

    /** OrderEntity as the order lists show it; a restaurant row (bill type 8) names its status in order_info. */
    private fun listItem(o: Order) = row(o) + mapOf("otype" to "1", "order_type" to "1", "haveAct" to false) +
        (if (o.billType == 8) mapOf("order_info" to statusNames[o.status]) else emptyMap()) + o.fields

    /** The list filter order_status: 1 waits for payment, 2 in service, 3 waits for a review; 0 or 10 lists all. */
    private val filters = mapOf(1 to 0, 2 to 1, 3 to 3)

    /**
     * MainApi.orders: the caller's orders of the bill type, newest first, in pages of list_rows; the
     * restaurant list (8) unfiltered holds the caller's room reservations too; a seller_id (a station's
     * 实时 page) keeps that seller's orders.
     */
    fun orders(call: Call): Reply {
        val status = filters[call.int("order_status")]
        val rows = call.int("list_rows") ?: 10
        val mine = all().reversed().filter {
            it.member == Accounts.member(call) && it.billType == call.int("bill_type") && (status == null || it.status == status) &&
                (call.int("seller_id") == null || it.sellerId == call.int("seller_id"))
        }.map(::listItem) + if (call.int("bill_type") == 8 && status == null) LifeServices.reservationRows(call) else emptyList()
        return Reply(data = mine.sortedByDescending { "${it["create_time"]}" }.drop(((call.int("page") ?: 1) - 1) * rows).take(rows))
    }

    /** OrderDetailEntity of the order, with the bill fields of the pay screen and merchantInfo. */
    fun detail(o: Order) = row(o) + mapOf(
        "seller_addres" to "${o.sellerName}地址", "quan" to money(o.paid ?: BigDecimal.ZERO), "check_code" to "CK${o.id}",
        "yuyue_date" to o.date, "start_time" to o.time, "affirm_time" to o.affirmTime,
        "bill_amount" to money(o.amount), "bill_no" to o.sn, "bill_time" to o.createTime,
        "vehicle_licence_number" to o.plate.orEmpty(), "pay_mode_text" to o.payWay, "accept_pay_arr" to listOf("1"),
        "transId" to if (o.payTime != null) "T${o.id}" else null,
        "merchantInfo" to mapOf(
            "shopName" to o.sellerName, "merchantName" to o.sellerName, "itemName" to o.item, "serviceType" to o.item,
            "costMoney" to money(o.amount), "skuName" to o.item, "totalPrice" to money(o.amount),
            "realPayAmount" to money(o.real), "money" to money(o.real), "discountAmount" to money(o.amount - o.real),
            "outTradeNo" to o.sn, "orderPayTime" to o.payTime, "applyFlag" to "0", "state" to o.status.toString(),
            "sellerId" to o.sellerId, "isEvaluate" to if (o.status == 4) 1 else 0,
        ),
    ) + o.fields

    /** MainApi.getOrderDetail (orderDetail) and getEorderDetail (eorderDetail). */
    fun orderDetail(call: Call): Reply =
        find(call, call.int("order_id"))?.let { Reply(data = detail(it)) } ?: Reply(20000, "订单不存在")

    /** OrderApi2.cancelOrder (cancleOrder): only an order that waits for payment can be cancelled. */
    fun cancel(call: Call): Reply {
        val o = find(call, call.int("order_id")) ?: return Reply(20000, "订单不存在")
        if (o.status != 0) return Reply(20000, "订单不可取消")
        o.status = -1
        return Reply(data = mapOf("order_no" to o.sn))
    }

    /** SellerApi.requestRefund (buyRefound): a paid order gets a refund request. */
    fun refund(call: Call): Reply {
        val o = find(call, call.int("order_id")) ?: return Reply(20000, "订单不存在")
        if (o.status != 1) return Reply(20000, "订单不可退款")
        o.refundAsked = true
        return Reply()
    }

    /** SellerApi.getCheckCode (checkCode): the consume code of a paid order. */
    fun checkCode(call: Call): Reply {
        val o = find(call, call.int("order_id")) ?: return Reply(20000, "订单不存在")
        return if (o.status == 1) Reply(data = "CK${o.id}") else Reply(20000, "订单未支付")
    }

    /** CheckOrderApi.checkChange: moves the inspection appointment to the date and time sent. */
    fun checkChange(call: Call): Reply {
        val o = find(call, call.int("order_id")) ?: return Reply(20000, "订单不存在")
        o.date = call.params["yuyue_date"]
        o.time = call.params["yuyue_time"]
        return Reply(data = mapOf("order_id" to o.id))
    }

    /**
     * CheckOrderApi.dealCheck (bill type 1) and RepairApi.dealRepair (bill type 2): the member
     * confirms a paid order of that seller done; it then waits for a review.
     */
    fun confirm(call: Call, billType: Int): Reply {
        val o = find(call, call.int("order_id"))?.takeIf { it.billType == billType && it.sellerId == call.int("seller_id") }
            ?: return Reply(20000, "订单不存在")
        if (o.status != 1) return Reply(20000, "订单不可确认完成")
        o.status = 3
        o.affirmTime = now()
        return created(o)
    }

    /** MainApi.shareInfo: the share card of an order's activity. */
    fun shareInfo(call: Call) = Reply(
        data = mapOf(
            "info_id" to call.params["info_id"], "text" to "分享订单${call.params["order_id"]}",
            "erweima_full" to "", "big_img_full" to "",
        )
    )
}
