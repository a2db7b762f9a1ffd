// Part of the backend stand-in (see BackendStandIn.kt): the pay desk behind the pay-confirm, pay
// dialog, wallet-recharge and pay-result endpoints. It is a payment stand-in, so every payment it is
// asked to take answers failed: it knows no pay password until a test's own call gives it one
// (acceptPayPassword). Third-party pay orders (WeChat, Alipay, bank) are only created here; the
// payment itself needs the other app or bank and never completes.
package com.teldatro.inspection.backend

internal object Payments {
    /** Code of the envelope when a payment is refused. */
    private const val REFUSED = 20000

    private var payPassword: String? = null

    /** Coupon wallet (养车券) balance the centre reports. */
    private const val BALANCE = "500.00"

    /** Test hook: from now on a payment with this pay password succeeds; null refuses them all again. */
    @JvmStatic
    @Synchronized
    fun acceptPayPassword(password: String?) {
        payPassword = password
    }

    @Synchronized
    private fun passwordOk(call: Call, name: String) = payPassword != null && call.params[name] == payPassword

    /** The usable coupons: a 10 yuan voucher and a 9.5 discount coupon. */
    private val coupons = listOf(
        mapOf("bonus_id" to "11", "bonus_type" to "1", "bonus_value" to "10", "bonus_name" to "代金券",
            "limit_date" to "2030-12-31", "seller_id" to "0", "bill_type" to "0"),
        mapOf("bonus_id" to "12", "bonus_type" to "2", "bonus_value" to "9.5", "bonus_name" to "折扣券",
            "limit_date" to "2030-12-31", "seller_id" to "0", "bill_type" to "0"),
    )

    private fun payType(code: String, name: String) =
        mapOf("pay_id" to code.toInt(), "pay_code" to code, "pay_name" to name, "is_default" to 0, "enabled" to 1)

    /** PaymentApi.payTypes: an order pays with coupons (养车券), WeChat or Alipay; "pay" (buying 养车券) adds the bank. */
    fun payTypes(call: Call) = Reply(
        data = if (call.params["type"] == "pay")
            listOf(payType("2", "微信支付"), payType("3", "支付宝支付"), payType("7", "银行支付"))
        else listOf(payType("1", "养车券支付"), payType("2", "微信支付"), payType("3", "支付宝支付"))
    )

    /** PaymentApi.fetchUsableBonus (usableBonus): page 1 holds the coupons, later pages are empty. */
    fun usableBonus(call: Call) =
        Reply(data = if ((call.params["page"]?.toIntOrNull() ?: 1) > 1) emptyList() else coupons)

    /** PaymentApi.orderCompute: the order's price less the coupon chosen (bonus_id). */
    fun orderCompute(call: Call): Reply {
        val payable = Orders.PAYABLE.toBigDecimal()
        val coupon = coupons.firstOrNull { it["bonus_id"] == call.params["bonus_id"] }
        val off = when (coupon?.get("bonus_type")) {
            "1" -> coupon["bonus_value"]!!.toBigDecimal()
            "2" -> payable - payable * coupon["bonus_value"]!!.toBigDecimal() / 10.toBigDecimal()
            else -> 0.toBigDecimal()
        }.setScale(2)
        return Reply(data = mapOf("payable" to Orders.PAYABLE, "preferen" to off.toPlainString(),
            "cash" to (payable - off).setScale(2).toPlainString(), "quan" to BALANCE))
    }

    /** MainApi.centerBase: the wallet figures of the member centre. */
    fun centerBase(call: Call) = Reply(data = mapOf("balance" to BALANCE, "check_num" to "0", "youdou" to "0"))

    /** CheckOrderApi.getGoldPrice (goldPrice): nothing left to pay in inspection gold. */
    fun goldPrice(call: Call) = Reply(data = mapOf("pay_num" to 0.0, "price" to 0.0))

    /** PaymentApi.orderPay: pays an order from the wallet, with the pay password. */
    fun orderPay(call: Call): Reply {
        if (!passwordOk(call, "pay_pwd")) return Reply(REFUSED, "支付密码错误")
        val order = Orders.order(call.params["orderNo"]?.removePrefix("SN")?.toIntOrNull() ?: return Reply(REFUSED, "订单不存在"))
        order.status = 1
        return Reply(data = "支付${call.params["money"]}元")
    }

    /** PaymentApi.eOrderPay: pays a designated-driver order from the wallet, with the pay password. */
    fun eOrderPay(call: Call): Reply {
        if (!passwordOk(call, "pay_pwd")) return Reply(REFUSED, "支付密码错误")
        val order = Orders.order(call.params["order_id"]?.toIntOrNull() ?: return Reply(REFUSED, "订单不存在"))
        order.status = 1
        return Reply(data = mapOf("order_no" to order.sn))
    }

    /** PaymentApi.checkPass (passCheck) and MainApi.zfPassVerify: the pay password check. */
    fun passCheck(call: Call) = if (passwordOk(call, "pass")) Reply() else Reply(REFUSED, "支付密码错误")

    /** PaymentApi.refund (refound): a wallet refund request needs the refund reason. */
    fun refund(call: Call) = if (call.params["reson"].isNullOrEmpty()) Reply(REFUSED, "请填写退款原因") else Reply()

    /**
     * PaymentApi.createOrderElse: the third-party pay order of an order (WeChat prepay fields, Alipay
     * or bank order string). The payment itself happens in the other app, so the order stays unpaid.
     */
    fun createOrderElse(call: Call) = thirdPartyOrder(call.params["orderNo"].orEmpty(), call.params["money"].orEmpty())

    /** PaymentApi.createOrder: the third-party pay order for buying the 养车券 package `id`. */
    fun createOrder(call: Call): Reply {
        val item = packages.firstOrNull { it["charge_id"] == call.params["id"]?.toIntOrNull() }
            ?: return Reply(REFUSED, "养车券金额不可用")
        return thirdPartyOrder("R${item["charge_id"]}", item["amount"].toString())
    }

    private fun thirdPartyOrder(orderNo: String, money: String) = Reply(
        data = mapOf("order_no" to orderNo, "str" to "out_trade_no=$orderNo&total_amount=$money",
            "appid" to "wx-stand-in", "noncestr" to orderNo, "package" to "Sign=WXPay", "partnerid" to "stand-in",
            "prepayid" to "prepay-$orderNo", "sign" to "stand-in", "timestamp" to 1700000000)
    )

    /** The 养车券 packages: charge_id, amount (0 = the random-amount entry) and gift. */
    private val packages = listOf(
        mapOf("charge_id" to 1, "amount" to 100, "gold_num" to 0.0),
        mapOf("charge_id" to 2, "amount" to 200, "gold_num" to 1.5),
        mapOf("charge_id" to 3, "amount" to 500, "gold_num" to 5.0),
        mapOf("charge_id" to 4, "amount" to 0, "gold_num" to 0.0),
    )

    /** PaymentApi.fetchRecharge (recharge): the packages to buy, and the notice shown before buying. */
    fun recharge(call: Call) = Reply(data = mapOf("act_title" to "", "tip" to mapOf("tip1" to "养车券购买须知", "second" to 3.0), "list" to packages))

    /** PaymentApi.fetchRandomCharge (chargeRandom): the fixed amounts of the random-amount screen. */
    fun chargeRandom(call: Call) = Reply(data = mapOf("act_title" to "", "list" to packages.filter { it["amount"] != 0 }))

    /** PaymentApi.clickPrice (priceClick): "0" = the member has not seen the notice yet. */
    fun priceClick(call: Call) = Reply(data = "0")

    /** PaymentApi.fetchChargeResult (chargeRe): no advert or gift to show for the bill. */
    fun chargeResult(call: Call) = Reply(data = mapOf("is_show" to 0, "show_type" to 0, "title" to null))
}
