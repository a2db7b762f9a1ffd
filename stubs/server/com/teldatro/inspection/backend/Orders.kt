// Part of the backend stand-in (see BackendStandIn.kt): the orders behind the order list, order
// detail, cancel, refund, consume-code and reschedule endpoints. An order is made from its own id on
// first sight: its bill type is the one the request names, every order costs 100.00 and waits for
// payment; what the requests do to it (cancel, pay, refund) is kept in memory.
package com.teldatro.inspection.backend

internal object Orders {
    class Order(val id: Int, val billType: Int, initialStatus: Int) {
        /** 0 waits for payment, 1 paid, -1 cancelled, 2 refunded. */
        var status = initialStatus
        var refundAsked = false
        var yuyueDate: String? = null
        var yuyueTime: String? = null
        val sn get() = "SN$id"
        val sellerId get() = 100 + id % 10
        val sellerName get() = "商家$sellerId"
    }

    /** Price of every order. */
    const val PAYABLE = "100.00"

    private val orders = LinkedHashMap<Int, Order>()

    /** The order with this id, made with the bill type (and status) of the request that first names it. */
    @Synchronized
    fun order(id: Int, billType: Int = id / 1000, status: Int = 0) = orders.getOrPut(id) { Order(id, billType, status) }

    private fun Call.int(name: String) = params[name]?.toIntOrNull()

    /** OrderEntity as the order lists show it. */
    private fun listItem(o: Order) = mapOf(
        "order_id" to o.id, "order_sn" to o.sn, "order_status" to o.status, "seller_id" to o.sellerId,
        "seller_name" to o.sellerName, "payable" to PAYABLE, "amount" to PAYABLE, "cash" to PAYABLE,
        "create_time" to "2024-01-01 10:00:00", "vehicle_sn" to "A12345", "is_bss" to 0, "otype" to "1",
        "order_type" to "1", "haveAct" to false,
    )

    /**
     * MainApi.orders: page 1 lists two orders of the requested bill type in the requested status
     * (10 or 0 = every status: one waiting, one paid); later pages are empty, which ends paging.
     * Ids are billType * 1000 + n, so the detail finds the same orders.
     */
    fun orders(call: Call): Reply {
        val billType = call.int("bill_type") ?: 0
        if ((call.int("page") ?: 1) > 1) return Reply(data = emptyList<Any>())
        val status = call.int("order_status") ?: 10
        val all = status == 0 || status == 10
        val list = (1..2).map { n -> order(billType * 1000 + n, billType, if (!all) status else if (n == 1) 0 else 1) }
            .filter { all || it.status == status }
        return Reply(data = list.map(::listItem))
    }

    /** OrderDetailEntity of the order, with the bill fields of the pay screen and merchantInfo. */
    fun detail(o: Order) = mapOf(
        "order_id" to o.id, "order_sn" to o.sn, "order_status" to o.status, "seller_id" to o.sellerId,
        "seller_name" to o.sellerName, "seller_addres" to "地址${o.sellerId}", "payable" to PAYABLE,
        "payment" to PAYABLE, "cash" to PAYABLE, "amount" to PAYABLE, "preferen" to "0.00", "quan" to "0.00",
        "create_time" to "2024-01-01 10:00:00", "vehicle_sn" to "A12345", "is_bss" to 0,
        "check_code" to "CK${o.id}", "user_name" to "用户", "user_phone" to "13800000000",
        "yuyue_date" to o.yuyueDate, "start_time" to o.yuyueTime,
        "bill_amount" to PAYABLE, "bill_no" to o.sn, "bill_time" to "2024-01-01 10:00:00",
        "vehicle_licence_number" to "A12345", "accept_pay_arr" to listOf("1"),
        "transId" to if (o.status == 1) "T${o.id}" else null,
        "merchantInfo" to mapOf(
            "shopName" to o.sellerName, "merchantName" to o.sellerName, "itemName" to "服务${o.billType}",
            "costMoney" to PAYABLE, "skuName" to "92#", "totalPrice" to PAYABLE, "realPayAmount" to PAYABLE,
            "money" to PAYABLE, "discountAmount" to "0.00", "outTradeNo" to o.sn, "applyFlag" to "0",
            "state" to o.status.toString(), "sellerId" to o.sellerId, "isEvaluate" to 0,
        ),
    )

    /** MainApi.getOrderDetail (orderDetail) and getEorderDetail (eorderDetail). */
    fun orderDetail(call: Call): Reply {
        val id = call.int("order_id") ?: return Reply(20000, "订单不存在")
        return Reply(data = detail(order(id, call.int("bill_type") ?: id / 1000)))
    }

    /** OrderApi2.cancelOrder (cancleOrder): only an order that waits for payment can be cancelled. */
    fun cancel(call: Call): Reply {
        val o = order(call.int("order_id") ?: return Reply(20000, "订单不存在"))
        if (o.status != 0) return Reply(20000, "订单不可取消")
        o.status = -1
        return Reply(data = mapOf("order_no" to o.sn))
    }

    /** SellerApi.requestRefund (buyRefound): a paid order gets a refund request. */
    fun refund(call: Call): Reply {
        val o = order(call.int("order_id") ?: return Reply(20000, "订单不存在"))
        if (o.status != 1) return Reply(20000, "订单不可退款")
        o.refundAsked = true
        return Reply()
    }

    /** SellerApi.getCheckCode (checkCode): the consume code of a paid order. */
    fun checkCode(call: Call): Reply {
        val o = order(call.int("order_id") ?: return Reply(20000, "订单不存在"))
        return if (o.status == 1) Reply(data = "CK${o.id}") else Reply(20000, "订单未支付")
    }

    /** CheckOrderApi.checkChange: moves the inspection appointment to the date and time sent. */
    fun checkChange(call: Call): Reply {
        val o = order(call.int("order_id") ?: return Reply(20000, "订单不存在"))
        o.yuyueDate = call.params["yuyue_date"]
        o.yuyueTime = call.params["yuyue_time"]
        return Reply(data = mapOf("order_id" to o.id))
    }

    /** MainApi.shareInfo: the share card of an order's activity. */
    fun shareInfo(call: Call) = Reply(
        data = mapOf(
            "info_id" to call.params["info_id"], "text" to "分享订单${call.params["order_id"]}",
            "erweima_full" to "", "big_img_full" to "",
        )
    )
}
