// Part of the backend stand-in (see BackendStandIn.kt): the pay desk behind the pay-confirm, pay
// dialog, wallet-recharge and pay-result endpoints, and each member's coupon wallet (养车券) that
// pays orders. It is a payment stand-in, so every payment it is asked to take answers failed: it
// knows no pay password until a test's own call gives it one (acceptPayPassword). Third-party pay
// orders (WeChat, Alipay, bank) are only created here; the payment itself needs the other app or
// bank and never completes.
package com.teldatro.inspection.backend

import com.teldatro.inspection.backend.Orders.money
import java.math.BigDecimal
import java.math.RoundingMode

internal object Payments {
    /** Code of the envelope when a payment is refused. */
    private const val REFUSED = 20000

    private var payPassword: String? = null

    /** The coupon wallets (养车券) by member; a member starts with 500.00. */
    private val wallets = HashMap<Int, BigDecimal>()

    /** The caller's coupon wallet balance. */
    @Synchronized
    fun balance(call: Call): BigDecimal = wallets.getOrPut(Accounts.member(call)) { BigDecimal("500.00") }

    /** Test hook: from now on a payment with this pay password succeeds; null refuses them all again. */
    @JvmStatic
    @Synchronized
    fun acceptPayPassword(password: String?) {
        payPassword = password
    }

    @Synchronized
    fun passwordOk(call: Call, name: String) = payPassword != null && call.params[name] == payPassword

    /** The coupons: a 10 yuan voucher (for orders above 10.00) and a 9.5 discount coupon. */
    private val coupons = listOf(
        mapOf("bonus_id" to "11", "bonus_type" to "1", "bonus_value" to "10", "bonus_name" to "代金券",
            "limit_date" to "2030-12-31", "seller_id" to "0", "bill_type" to "0"),
        mapOf("bonus_id" to "12", "bonus_type" to "2", "bonus_value" to "9.5", "bonus_name" to "折扣券",
            "limit_date" to "2030-12-31", "seller_id" to "0", "bill_type" to "0"),
    )

    /** The coupons each member has paid with, by bonus_id. */
    private val used = HashMap<Int, MutableSet<String?>>()

    /** The coupons the member has not paid with yet. */
    @Synchronized
    private fun coupons(member: Int) = coupons.filter { it["bonus_id"] !in used[member].orEmpty() }

    /** How many coupons the caller has left (the member centre, the wallet and the account figures). */
    fun couponCount(call: Call) = coupons(Accounts.member(call)).size

    /** What the coupon takes off [cash]. */
    private fun off(coupon: Map<String, String>?, cash: BigDecimal): BigDecimal = when (coupon?.get("bonus_type")) {
        "1" -> coupon["bonus_value"]!!.toBigDecimal()
        "2" -> cash - cash * coupon["bonus_value"]!!.toBigDecimal() / BigDecimal.TEN
        else -> BigDecimal.ZERO
    }.setScale(2, RoundingMode.HALF_UP)

    /** The coupons usable on the order: a voucher needs more to pay than it is worth. */
    private fun usable(o: Orders.Order) = coupons(o.member).filter { it["bonus_type"] != "1" || o.cash > off(it, o.cash) }

    private fun coupon(o: Orders.Order, bonusId: String?) = usable(o).firstOrNull { it["bonus_id"] == bonusId }

    /** What the order costs with the coupon bonus_id (when usable on it). */
    private fun toPay(o: Orders.Order, bonusId: String?) = o.cash - off(coupon(o, bonusId), o.cash)

    private fun payType(code: String, name: String) =
        mapOf("pay_id" to code.toInt(), "pay_code" to code, "pay_name" to name, "is_default" to 0, "enabled" to 1)

    /**
     * PaymentApi.payTypes: an order pays with coupons (养车券), WeChat or Alipay; "pay" (buying 养车券)
     * and "agent" (buying an agent level) pay with WeChat, Alipay or the bank.
     */
    fun payTypes(call: Call) = Reply(
        data = if (call.params["type"] == "pay" || call.params["type"] == "agent")
            listOf(payType("2", "微信支付"), payType("3", "支付宝支付"), payType("7", "银行支付"))
        else listOf(payType("1", "养车券支付"), payType("2", "微信支付"), payType("3", "支付宝支付"))
    )

    /** PaymentApi.fetchUsableBonus (usableBonus): the coupons usable on the caller's order order_id, all on page 1; none is code -2. */
    fun usableBonus(call: Call): Reply {
        val o = Orders.find(call, call.params["order_id"]?.toIntOrNull()) ?: return Reply(REFUSED, "订单不存在")
        if ((call.params["page"]?.toIntOrNull() ?: 1) > 1) return Reply(data = emptyList<Any>())
        return usable(o).takeIf { it.isNotEmpty() }?.let { Reply(data = it) } ?: Reply(-2, "暂无可用优惠券")
    }

    /** PaymentApi.orderCompute: the caller's order less the coupon chosen (bonus_id), and the wallet's balance. */
    fun orderCompute(call: Call): Reply {
        val o = Orders.find(call, call.params["order_id"]?.toIntOrNull()) ?: return Reply(REFUSED, "订单不存在")
        val cash = toPay(o, call.params["bonus_id"])
        return Reply(data = mapOf("payable" to money(o.amount), "preferen" to money(o.amount - cash),
            "cash" to money(cash), "amount" to money(cash), "quan" to money(balance(call))))
    }

    /** MainApi.centerBase: the wallet figures of the member centre, its coupons and dou, and the member's agent type. */
    fun centerBase(call: Call) = Reply(data = mapOf("balance" to money(balance(call)), "check_num" to "0", "youdou" to MeArea.dou(),
        "bonus_num" to couponCount(call).toString(), "agent_type" to Accounts.caller(call)?.agentType?.toString()))

    /** CheckOrderApi.getGoldPrice (goldPrice): nothing left to pay in inspection gold. */
    fun goldPrice(call: Call) = Reply(data = mapOf("pay_num" to 0.0, "price" to 0.0))

    /**
     * An unpaid order of the caller paid from the wallet: the money sent must be what the order
     * costs with the coupon sent, and the wallet must hold it.
     */
    @Synchronized
    private fun payFromWallet(call: Call, o: Orders.Order?): Reply {
        if (!passwordOk(call, "pay_pwd")) return Reply(REFUSED, "支付密码错误")
        if (o == null || o.status != 0) return Reply(REFUSED, "订单不存在或已支付")
        val coupon = coupon(o, call.params["bonus_id"])
        val cash = o.cash - off(coupon, o.cash)
        if (call.params["money"]?.toBigDecimalOrNull()?.compareTo(cash) != 0) return Reply(REFUSED, "支付金额有误")
        if (balance(call) < cash) return Reply(REFUSED, "养车券余额不足")
        wallets[Accounts.member(call)] = balance(call) - cash
        coupon?.let { used.getOrPut(o.member) { mutableSetOf() }.add(it["bonus_id"]) }
        o.paid = cash
        o.status = 1
        o.payTime = Orders.now()
        o.payWay = "养车券支付"
        return Reply(data = mapOf("order_no" to o.sn, "money" to money(cash)))
    }

    /** PaymentApi.orderPay: pays an order (orderNo) from the wallet, with the pay password. */
    fun orderPay(call: Call): Reply {
        val paid = payFromWallet(call, Orders.find(call, call.params["orderNo"]?.removePrefix("SN")?.toIntOrNull()))
        return if (paid.code != OK) paid else Reply(data = "支付${(paid.data as Map<*, *>)["money"]}元")
    }

    /** PaymentApi.eOrderPay: pays a designated-driver order (order_id) from the wallet, with the pay password. */
    fun eOrderPay(call: Call) = payFromWallet(call, Orders.find(call, call.params["order_id"]?.toIntOrNull()))

    /** PaymentApi.checkPass (passCheck) and MainApi.zfPassVerify: the pay password check. */
    fun passCheck(call: Call) = if (passwordOk(call, "pass")) Reply() else Reply(REFUSED, "支付密码错误")

    /** AgentApi.submitCash (cashSubmit) with cash_type 0, and claimBonus (cashBonus): earnings withdrawn into the caller's wallet. */
    @Synchronized
    fun deposit(call: Call, amount: BigDecimal) {
        wallets[Accounts.member(call)] = balance(call) + amount
    }

    /** PaymentApi.refund (refound): a wallet refund, with the refund reason, takes the whole balance back out. */
    @Synchronized
    fun refund(call: Call): Reply {
        if (call.params["reson"].isNullOrEmpty()) return Reply(REFUSED, "请填写退款原因")
        wallets[Accounts.member(call)] = BigDecimal.ZERO
        return Reply()
    }

    /**
     * PaymentApi.createOrderElse: the third-party pay order of the caller's unpaid order orderNo
     * (WeChat prepay fields, Alipay or bank order string), for the money the order costs with the
     * coupon sent. The payment itself happens in the other app, so the order stays unpaid.
     */
    fun createOrderElse(call: Call): Reply {
        val o = Orders.find(call, call.params["orderNo"]?.removePrefix("SN")?.toIntOrNull())?.takeIf { it.status == 0 }
            ?: return Reply(REFUSED, "订单不存在或已支付")
        val cash = toPay(o, call.params["bonus_id"])
        if (call.params["money"]?.toBigDecimalOrNull()?.compareTo(cash) != 0) return Reply(REFUSED, "支付金额有误")
        return thirdPartyOrder(o.sn, money(cash))
    }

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
