// Part of the backend stand-in (see BackendStandIn.kt): the "Me" area — each member's vehicles (kept
// in memory as vehicleModify stores them) with the brand and model pickers, the wallet and 检车金,
// the agent programme, earnings and withdrawals (per member: its earnings rows, every figure added up
// from them, its withdrawals, the bound withdrawal phone),
// the Me tab's service grid, and customer service (questions and feedback).
package com.teldatro.inspection.backend

import com.teldatro.inspection.backend.Orders.money
import java.math.BigDecimal
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime

internal object MeArea {
    /** Each member's cars by vehicle_id, each as the CarEntity fields vehicleModify was given. */
    private val garages = HashMap<Int, LinkedHashMap<Int, MutableMap<String, Any?>>>()
    private var nextId = 1

    /** The caller's cars. */
    private fun cars(call: Call) = garages.getOrPut(Accounts.member(call)) { LinkedHashMap() }

    /** Whether the caller has a car (the service orders need one). */
    @Synchronized
    fun hasCar(call: Call) = cars(call).isNotEmpty()

    private val carFields = listOf(
        "user_name", "vehicle_sn", "brand_id", "brand_name", "model_id", "model_name", "class_id",
        "class_name", "buy_date", "vin_code", "fdj_code", "vehicle_type", "address", "is_xny", "ccbz_img",
    )

    /** MainApi.vehicleModify: adds a car (no vehicle_id) or changes one; a plate another car has is code 23. */
    @Synchronized
    fun vehicleModify(call: Call): Reply {
        val p = call.params
        val cars = cars(call)
        val id = p["vehicle_id"]?.toIntOrNull()?.takeIf { it > 0 }
        if (id != null && id !in cars) return Reply(code = 20001, msg = "车辆不存在")
        val sn = p["vehicle_sn"]
        if (cars.any { (other, car) -> other != id && car["vehicle_sn"] == sn }) {
            return Reply(code = 23, msg = "车牌号已重复")
        }
        val carId = id ?: nextId++
        val car = cars.getOrPut(carId) {
            mutableMapOf("vehicle_id" to carId, "is_default" to if (cars.isEmpty()) 1 else 0, "rz_status" to 0, "is_handle" to 1)
        }
        for (name in carFields) p[name]?.let { car[name] = if (name.endsWith("_id") || name == "is_xny") it.toIntOrNull() else it }
        return Reply()
    }

    /** MainApi.getVehicleInfo: the car vehicle_id names. */
    @Synchronized
    fun vehicleInfo(call: Call): Reply =
        cars(call)[call.params["vehicle_id"]?.toIntOrNull()]?.let { Reply(data = it) } ?: Reply(code = 20001, msg = "车辆不存在")

    /** MainApi.getVehicleList: every car (CarbarnEntity); none is code 20021 (empty). */
    @Synchronized
    fun vehicleList(call: Call): Reply =
        if (cars(call).isEmpty()) Reply(code = 20021, msg = "暂无车辆") else Reply(data = cars(call).values.toList())

    /** The caller's default car, or null. */
    @Synchronized
    fun defaultCar(call: Call) = cars(call).values.firstOrNull { it["is_default"] == 1 }

    /** MainApi.getDefaultVehicle: the default car; without one, code 20057 (add a car first). */
    fun defaultVehicle(call: Call): Reply = defaultCar(call)?.let { Reply(data = it) } ?: Reply(code = 20057, msg = "请先添加车辆")

    /** MainApi.vehicleDefault: makes vehicle_id the default car. */
    @Synchronized
    fun vehicleDefault(call: Call): Reply {
        val id = call.params["vehicle_id"]?.toIntOrNull()
        val cars = cars(call)
        if (id !in cars) return Reply(code = 20001, msg = "车辆不存在")
        cars.forEach { (other, car) -> car["is_default"] = if (other == id) 1 else 0 }
        return Reply()
    }

    /** MainApi.vehicleDel: removes vehicle_id. */
    @Synchronized
    fun vehicleDel(call: Call): Reply =
        if (cars(call).remove(call.params["vehicle_id"]?.toIntOrNull()) != null) Reply() else Reply(code = 20001, msg = "车辆不存在")

    /**
     * MainApi.postUserImageInfo (vehicleVerifyPic): what the pictures would read; with no recognition
     * here it is the stored licence data of vehicle_id and its plate as the front picture's text.
     */
    @Synchronized
    fun vehicleVerifyPic(call: Call): Reply {
        val car = cars(call)[call.params["vehicle_id"]?.toIntOrNull()] ?: return Reply(code = 20001, msg = "车辆不存在")
        val licence = mapOf("owner" to car["user_name"], "plate_num" to car["vehicle_sn"], "vin" to car["vin_code"],
            "engine_num" to car["fdj_code"], "register_date" to car["buy_date"], "img_path" to call.params["ccbz_img"])
        return Reply(data = mapOf("xinshiben" to licence, "chetou" to mapOf("txt" to car["vehicle_sn"])))
    }

    /** MainApi.postUserInfo (vehicleVerify): the two pictures go to review (rz_status 3). */
    @Synchronized
    fun vehicleVerify(call: Call): Reply {
        val car = cars(call)[call.params["vehicle_id"]?.toIntOrNull()] ?: return Reply(code = 20001, msg = "车辆不存在")
        car["ccbz_img"] = call.params["ccbz_img"]
        car["front_pic"] = call.params["front_pic"]
        car["rz_status"] = 3
        return Reply()
    }

    /** MainApi.vehicleUpdate: a new licence picture of vehicle_id goes to manual review (rz_status 3). */
    @Synchronized
    fun vehicleUpdate(call: Call): Reply {
        val car = cars(call)[call.params["vehicle_id"]?.toIntOrNull()] ?: return Reply(code = 20001, msg = "车辆不存在")
        car["ccbz_img"] = call.params["ccbz_img"]
        car["rz_status"] = 3
        return Reply()
    }

    /** MainApi.myWallet: MyWalletEntity of the caller, its balance the coupon wallet (Payments), with its earnings and what is left of them to withdraw. */
    @Synchronized
    fun myWallet(call: Call): Reply = Reply(data = mapOf("balance" to Orders.money(Payments.balance(call)), "ycqtk" to "1",
        "bonus_num" to Payments.couponCount(call).toString(), "profit_balance" to money(balance(call)), "toatl_profit" to money(earnings(call).total())))

    /** MainApi.getRefound: GetRefundBean, what a refund of the caller's wallet returns (all of it). */
    fun getRefound(call: Call): Reply {
        val balance = Orders.money(Payments.balance(call))
        return Reply(data = mapOf("balance" to balance, "kou" to "0.00", "yue" to balance, "msg" to "",
            "because" to listOf("不想用了", "买多了", "其他原因"), "xuzhi" to listOf("退款1-3个工作日到账")))
    }

    /** The dou ledger, oldest first: 12 entries of 10 earned, every third one 5 spent. */
    private val douLedger = (1..12).map { if (it % 3 == 0) -5 else 10 }

    /** The dou balance: what the ledger adds up to (the Me tab's 油豆 and the 油豆 screen). */
    fun dou() = douLedger.sum().toString()

    /** MainApi.douList: the dou ledger, 10 a page; each entry with the balance it left. */
    fun douList(call: Call): Reply {
        val list = douLedger.mapIndexed { i, dou -> mapOf("balance" to "$dou", "bill_name" to "加油返豆 ${i + 1}",
            "create_time" to "2020-06-%02d 10:00".format(i + 1), "last_balance" to "${douLedger.take(i + 1).sum()}") }
        return Reply(data = mapOf("dou_balance" to dou(), "list" to slice(call, list)))
    }

    /**
     * One earning of a member, from a person it brought in: an agent (我的推广, [level] 直接 or 间接) or a
     * member (我的会员, [tab] 0 direct, 2 indirect, 3 recharged). cashBonus withdraws one whole.
     */
    private class Earning(val id: Int, val level: String?, val tab: Int?, val name: String, val phone: String,
                          val amount: BigDecimal, val day: LocalDate) {
        var withdrawn = false
    }

    /** A withdrawal: its amount, its way (cash_type: 0 to the 养车券 wallet, 2 to the bank card) and time. */
    private class Withdrawal(val id: Int, val amount: BigDecimal, val way: Int, val time: String)

    /** Who each seed earning comes from, in turn (the first five of every kind): an agent's level or a member's tab. */
    private val sources = listOf<Pair<String?, Int?>>("直接" to null, null to 0, "间接" to null, null to 2, null to 3, null to 0, "间接" to null)

    private val tabNames = mapOf(0 to "直推会员", 2 to "间推会员", 3 to "充值会员")

    private val earnings = HashMap<Int, List<Earning>>()
    private val withdrawals = HashMap<Int, MutableList<Withdrawal>>()

    /**
     * The caller's earnings, newest first: 5 to 7 seed rows of its own, made on first use from its member
     * id, the first of today and each next one a day older.
     */
    @Synchronized
    private fun earnings(call: Call): List<Earning> = Accounts.member(call).let { m ->
        earnings.getOrPut(m) {
            sources.take(5 + m % 3).mapIndexed { i, (level, tab) ->
                val who = level?.let { "推广员" } ?: tabNames[tab]
                Earning(i + 1, level, tab, "$who${i + 1}", "139%08d".format(m % 100000 * 10 + i),
                    BigDecimal(5 * ((m + 3 * i) % 9 + 2)) + BigDecimal("0.50") * BigDecimal(i % 2), LocalDate.now().minusDays(i.toLong()))
            }
        }
    }

    @Synchronized
    private fun withdrawals(call: Call) = withdrawals.getOrPut(Accounts.member(call)) { mutableListOf() }

    private fun List<Earning>.total() = fold(BigDecimal.ZERO) { sum, e -> sum + e.amount }

    /** What the caller can still withdraw: its earnings less its withdrawals. */
    private fun balance(call: Call) = withdrawals(call).fold(earnings(call).total()) { left, w -> left - w.amount }

    /** The caller's withdrawal of [amount] by [way]; into the 养车券 wallet (way 0) at once. */
    private fun withdraw(call: Call, amount: BigDecimal, way: Int) {
        withdrawals(call).add(Withdrawal(withdrawals(call).size + 1, amount, way, Orders.now()))
        if (way == 0) Payments.deposit(call, amount)
    }

    /** The agent's contract number, from the year it became one and its member id; none before. */
    private fun contract(a: Accounts.Account) = a.agentSince?.let { "HT${it.year}${a.memberId}" }

    /**
     * AgentApi.myAgents: the caller's agent summary (myAgentsEntity), signed: the member's name, phone, ID
     * number and agent level (a 高级推广员 may also bring in agents), valid a year from its purchase. Its
     * figures add up the caller's earnings: all, today's, those from agents and those from members.
     */
    @Synchronized
    fun myAgents(call: Call): Reply {
        val a = Accounts.caller(call) ?: return Accounts.notLoggedIn()
        val level = levels.firstOrNull { it["agent_id"] == a.agentType }
        val rows = earnings(call)
        val agents = rows.filter { it.level != null }
        val members = rows.filter { it.tab != null }
        return Reply(data = mapOf("todayProfit" to money(rows.filter { it.day == LocalDate.now() }.total()), "totalProfit" to money(rows.total()),
            "agnet_type" to "${a.agentType}", "improAble" to if (a.agentType == 1) 1 else 0, "is_sign" to 1, "is_must_sign" to 1,
            "contract" to contract(a), "user_name" to a.realName, "phone" to a.phone, "user_card" to a.idCard,
            "memberTypeName" to level?.get("agent_name"), "powerName" to if (a.agentType == 1) "推广会员、推广员" else "推广会员",
            "time_up" to a.agentSince?.plusYears(1)?.toString(),
            "agnets" to mapOf("totalProfit" to money(agents.total()), "directAgent" to "${agents.count { it.level == "直接" }}",
                "indirectAgent" to "${agents.count { it.level == "间接" }}"),
            "members" to mapOf("direct_num" to "${members.count { it.tab == 0 }}", "indirect_num" to "${members.count { it.tab == 2 }}",
                "essence_num" to "${members.count { it.tab == 3 }}", "profit_balance" to money(balance(call)),
                "toatl_profit" to money(rows.total()), "totalProfit" to money(members.total()))))
    }

    /** AgentApi.getProfitList (MyProfitList): the caller's earnings from agents, pages of list_rows. */
    @Synchronized
    fun myProfitList(call: Call): Reply = page(call, earnings(call).filter { it.level != null }) {
        mapOf("member_id" to it.id, "user_name" to it.name, "user_tel" to it.phone, "amount" to money(it.amount),
            "guanlifei" to "0.00", "level" to it.level, "create_time" to it.day.toString())
    }

    /** AgentApi.getMemberProfits (MyMemberProfit): the caller's earnings from the members of 我的会员 tab `direct`. */
    @Synchronized
    fun myMemberProfit(call: Call): Reply = page(call, earnings(call).filter { it.tab != null && it.tab == call.params["direct"]?.toIntOrNull() }) {
        mapOf("member_id" to it.id, "user_name" to it.name, "phone" to it.phone, "total_amount" to money(it.amount),
            "create_time" to it.day.toString())
    }

    /** The request's page `page` of [rows], list_rows (10 if not sent) a page. */
    private fun <T> slice(call: Call, rows: List<T>): List<T> {
        val size = call.params["list_rows"]?.toIntOrNull() ?: 10
        return rows.drop(((call.params["page"]?.toIntOrNull() ?: 1) - 1) * size).take(size)
    }

    /** Page `page` of [rows], list_rows a page; past the end, code 20021 (no data). */
    private fun <T> page(call: Call, rows: List<T>, row: (T) -> Map<String, Any?>): Reply {
        val shown = slice(call, rows)
        return if (shown.isEmpty()) Reply(code = 20021, msg = "暂无数据") else Reply(data = shown.map(row))
    }

    /** MainApi.getProfitDetails (profitDetails): the caller's earnings, newest first, pages of list_rows; none past the end. */
    @Synchronized
    fun profitDetails(call: Call): Reply {
        return Reply(data = slice(call, earnings(call)).map {
            mapOf("profit_id" to it.id, "bill_type" to 5, "amount" to money(it.amount), "user_info" to "${it.name} ${it.phone}",
                "create_time" to it.day.toString(), "tixian_status" to if (it.withdrawn) "1" else "0")
        })
    }

    /** AgentApi.claimBonus (cashBonus): withdraws one earning, once, from the balance, into the 养车券 wallet. */
    @Synchronized
    fun cashBonus(call: Call): Reply {
        val earning = earnings(call).firstOrNull { it.id == call.params["profit_id"]?.toIntOrNull() } ?: return Reply(20000, "收益不存在")
        if (earning.withdrawn) return Reply(20000, "您已提现，不可重复操作")
        if (earning.amount > balance(call)) return Reply(20000, "收益余额不足")
        earning.withdrawn = true
        withdraw(call, earning.amount, 0)
        return Reply()
    }

    /** MainApi.profitCashs: the caller's withdrawals, newest first, pages of list_rows; 养车券 ones paid, bank ones in review. */
    @Synchronized
    fun profitCashs(call: Call): Reply {
        return Reply(data = slice(call, withdrawals(call).reversed()).map {
            mapOf("cash_id" to it.id, "cash_type" to it.way, "auditing_status" to if (it.way == 0) 3 else 1,
                "amount" to money(it.amount), "pay_amount" to money(it.amount), "create_time" to it.time)
        })
    }

    /** The smallest withdrawal. */
    private val MINIMUM = BigDecimal(20)

    /** AgentApi.cashIndex: what the member can withdraw (CashIndexEnity): whole multiples of the minimum; its saved card. */
    @Synchronized
    fun cashIndex(call: Call): Reply = Reply(data = mapOf("minimum" to MINIMUM.toString(),
        "profit" to money(balance(call)), "way" to "1",
        "bank_card" to Accounts.caller(call)?.bankCard, "agent_type" to "1", "tips" to "", "tips1" to listOf("提现1-3个工作日到账")))

    /** AgentApi.submitCash (cashSubmit): with the pay password, as the pay desk checks it; to the wallet (0) or the saved card (2). */
    @Synchronized
    fun cashSubmit(call: Call): Reply {
        val a = Accounts.caller(call) ?: return Accounts.notLoggedIn()
        if (!Payments.passwordOk(call, "password")) return Reply(20000, "支付密码错误")
        val amount = call.params["amount"]?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        if (amount > balance(call)) return Reply(20000, "收益余额不足")
        if (amount.signum() <= 0 || amount.remainder(MINIMUM).signum() != 0) return Reply(20000, "请输入${MINIMUM}的整倍数")
        val way = call.params["cash_type"]?.toIntOrNull()?.takeIf { it == 0 || it == 2 } ?: return Reply(20000, "请选择提现方式")
        if (way == 2 && a.bankCard == null) return Reply(20000, "请先添加银行卡")
        withdraw(call, amount, way)
        return Reply(data = listOf("提现${amount}元申请已提交"))
    }

    /** Members (by phone) whose withdrawal phone is bound. */
    private val bound = mutableSetOf<String>()

    /** AgentApi.isBind: 0 no withdrawal phone bound; 3 bound and, as myAgents says, signed. */
    @Synchronized
    fun isBind(call: Call): Reply = if (Accounts.caller(call)?.phone in bound) Reply(data = mapOf("state" to 3, "msg" to "已绑定"))
        else Reply(data = mapOf("state" to 0, "msg" to "未绑定提现验证手机"))

    /** AgentApi.sendTsyCode (tsySendCode): the code goes to the member's phone, which the answer names. */
    fun tsySendCode(call: Call): Reply {
        val a = Accounts.caller(call) ?: return Accounts.notLoggedIn()
        return Reply(data = mapOf("bizUserId" to "${a.memberId}", "phone" to a.phone))
    }

    /** AgentApi.bindAgent and untieAgent (untyingAgent): bind or unbind the phone the code went to. */
    @Synchronized
    fun bindAgent(call: Call): Reply = bindPhone(call, true)

    @Synchronized
    fun untyingAgent(call: Call): Reply = bindPhone(call, false)

    private fun bindPhone(call: Call, bind: Boolean): Reply {
        val a = Accounts.caller(call) ?: return Accounts.notLoggedIn()
        if (call.params["phone"] != a.phone) return Reply(20000, "手机号不一致")
        if (call.params["code"].isNullOrEmpty()) return Reply(20000, "请输入验证码")
        if (!bind && a.phone !in bound) return Reply(20000, "未绑定提现验证手机")
        if (bind) bound.add(a.phone) else bound.remove(a.phone)
        return Reply(data = mapOf("bizUserId" to "${a.memberId}", "phone" to a.phone))
    }

    /** AgentApi.signAgent: the member has signed (myAgents is_sign 1): code 20326, so the app goes on to withdraw. */
    fun signAgent(call: Call): Reply = Reply(20326, "您已签约")

    /** AgentApi.showContractPic: the picture of the caller's own contract (myAgents' contract number), served here. */
    fun showContractPic(call: Call): Reply {
        val number = Accounts.caller(call)?.let(::contract)
        return if (number == null || call.params["contract"] != number) Reply(20000, "合同不存在") else Reply(data = image("contract-$number"))
    }

    /** The agent levels on sale (AgentListEnity rows). */
    private val levels = listOf(
        mapOf("agent_id" to 1, "agent_name" to "高级推广员", "agent_cost" to "980", "act_price" to "0", "money_name" to "保证金", "act_desc" to ""),
        mapOf("agent_id" to 2, "agent_name" to "普通推广员", "agent_cost" to "99", "act_price" to "0", "money_name" to "升级费", "act_desc" to ""))

    /** AgentApi.agentList: the agent levels on sale. */
    fun agentList(call: Call): Reply = Reply(data = mapOf("invitecode" to "", "list" to levels))

    /**
     * AgentApi.createOrder (createOrderAgent): the third-party pay order for agent level `id` (WeChat
     * prepay fields, Alipay or bank order string); the payment happens in the other app, so it stays unpaid.
     */
    fun createOrderAgent(call: Call): Reply {
        val level = levels.firstOrNull { it["agent_id"] == call.params["id"]?.toIntOrNull() }
            ?: return Reply(code = 20000, msg = "推广员等级不存在")
        val orderNo = "A${level["agent_id"]}"
        return Reply(data = mapOf("order_no" to orderNo, "str" to "out_trade_no=$orderNo&total_amount=${level["agent_cost"]}",
            "appid" to "wx-stand-in", "noncestr" to orderNo, "package" to "Sign=WXPay", "partnerid" to "stand-in",
            "prepayid" to "prepay-$orderNo", "sign" to "stand-in", "timestamp" to 1700000000))
    }

    /** AgentApi.agentSign: the contract-signing page. */
    fun agentSign(call: Call): Reply = Reply(data = mapOf("url" to "about:blank"))

    /** MainApi.memberShare: the member's invitation (ShareMeberEnity) for type "0" members / "1" promoters: its code from the member id, the QR code of its page. */
    fun memberShare(call: Call): Reply {
        val code = "M${Accounts.caller(call)?.memberId ?: return Accounts.notLoggedIn()}"
        val url = "https://www.example.com/invite?type=${call.params["type"]}&code=$code"
        return Reply(data = mapOf("code" to code, "title" to "邀请好友", "content" to "扫码注册", "share_url" to url, "qrcode" to qrCode(url)))
    }

    /** ConfigApi.getCarClasses, getCarSimple, getCarTips: the pickers' choices and the add-car tips. */
    fun carClass(call: Call): Reply = Reply(data = listOf(
        mapOf("class_id" to 1, "class_name" to "小型汽车", "enabled" to 1), mapOf("class_id" to 2, "class_name" to "新能源汽车", "enabled" to 1)))

    fun carSimple(call: Call): Reply = Reply(data = mapOf("s_region" to listOf("京", "沪", "粤"), "s_letter" to listOf("A", "B", "C")))

    fun cartips(call: Call): Reply = Reply(data = listOf("请填写真实的车辆信息", "车牌号将用于检车、加油等服务"))

    /** MainApi.carPrompting: the note on the verification screen (CarPromptingEntity). */
    fun carPrompting(call: Call): Reply = Reply(data = mapOf("tip1" to "请上传清晰的行驶证正本和车辆前脸照片"))

    /** MainApi.xingshiben: licence recognition needs the OCR service, which the stand-in lacks: 20052 (not recognised). */
    fun xingshiben(call: Call): Reply = Reply(code = 20052, msg = "行驶证信息识别失败")

    /** MainApi.singleUpload: a licence picture of `type`, stored under its file name (SingleUpLoad). */
    fun singleUpload(call: Call): Reply {
        val file = call.params["image"] ?: return Reply(20000, "请选择图片")
        val img = "upload/${call.params["type"]}/$file"
        return Reply(data = mapOf("img" to img, "full_img" to "https://api.carservice.example/$img"))
    }

    /** The brands of the model picker, with their makers and series (CarBrandEntity, CarModelEntity). */
    private class Brand(val id: Int, val name: String, val letter: String, val hot: Boolean, val maker: String, val series: List<String>)

    private val brands = listOf(
        Brand(1, "奥迪", "A", true, "一汽-大众奥迪", listOf("A4L", "Q5L")),
        Brand(2, "宝马", "B", true, "华晨宝马", listOf("3系", "X3")),
        Brand(3, "本田", "B", false, "广汽本田", listOf("雅阁", "飞度")),
        Brand(4, "大众", "D", true, "上汽大众", listOf("朗逸", "帕萨特")),
    )

    /** ConfigApi.getVehicleBrands (vehicleBrand): the brands by first letter. */
    fun vehicleBrand(call: Call): Reply = Reply(data = brands.groupBy { it.letter }.mapValues { (_, list) ->
        list.map { mapOf("brand_id" to it.id, "brand_name" to it.name, "brand_zm" to it.letter, "brand_logo" to "",
            "brand_logo_url" to "", "inde_show" to if (it.hot) 1 else 0) }
    })

    /** ConfigApi.getVehicleModels (vehicleModel): the models of brand_id, by maker and series (model id = 100 * brand + 10 * series + year). */
    fun vehicleModel(call: Call): Reply {
        val brand = brands.firstOrNull { it.id == call.params["brand_id"]?.toIntOrNull() } ?: return Reply(20021, "暂无车型")
        return Reply(data = mapOf(brand.maker to brand.series.withIndex().associate { (k, series) ->
            series to (1..2).map { y ->
                mapOf("model_id" to brand.id * 100 + (k + 1) * 10 + y, "brand_id" to brand.id, "car_name" to series,
                    "model_name" to "${2019 + y}款", "production" to brand.maker, "guide_price" to "${20 + 5 * k}.00万",
                    "market_price" to "${18 + 5 * k}.00万", "cover_img" to "", "cover_img_url" to "", "status" to 1, "tech_param" to "")
            }
        }))
    }

    /** MainApi.getPreviewData (accountView): the account figures, from the wallet's (myWallet, douList). */
    fun accountView(call: Call): Reply = Reply(data = mapOf(
        "recharge" to mapOf("balance" to Orders.money(Payments.balance(call)), "total_recharge" to "300.00"), "dou" to mapOf("youdou" to dou(), "leiji" to "${douLedger.filter { it > 0 }.sum()}"),
        "bouns" to mapOf("able_bouns" to "${Payments.couponCount(call)}", "total_bouns" to "5"), "integral" to mapOf("integral_balance" to "0", "total_integral" to "0"),
        "gold" to mapOf("gold_money" to "0", "yestoday" to "0")))

    /** 检车金 exchanges by gold_id: 1 waits for the buyer to pay, 2 paid (the proof sent), 3 received. */
    private val exchanges = HashMap<String, Int>()
    private val proofs = HashMap<String, String>()

    /** OrderApi.getPageView (pageView): the exchange, the seller's bank account and the time left until midnight. */
    @Synchronized
    fun pageView(call: Call): Reply {
        val id = call.params["gold_id"]?.takeIf { it.isNotEmpty() } ?: return Reply(20000, "订单不存在")
        val left = Duration.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay()).toMillis()
        return Reply(data = mapOf("buy_status" to exchanges.getOrPut(id) { 1 }, "pay_img" to proofs[id].orEmpty(),
            "bank" to mapOf("bank_card" to "6222020200112233", "bank_name" to "中国建设银行", "bank_site" to "石家庄分行", "user_name" to "张三"),
            "is_view" to 1, "payment_code" to "", "phone" to "13800000000", "money" to "100.00", "ss_status" to 0, "appeal" to 0, "time" to left))
    }

    /** OrderApi.payOrder (fukuan): the buyer's proof of payment; the exchange waits for the seller. */
    @Synchronized
    fun fukuan(call: Call): Reply {
        val id = call.params["gold_id"].orEmpty()
        if (exchanges[id] != 1) return Reply(20000, "订单状态已变更")
        val file = call.params["image"] ?: return Reply(20000, "请上传您的付款凭证")
        proofs[id] = "https://api.carservice.example/upload/gold/$file"
        exchanges[id] = 2
        return Reply()
    }

    /** OrderApi.confirmReceipt (confirmRec): the seller confirms a paid exchange. */
    @Synchronized
    fun confirmRec(call: Call): Reply {
        val id = call.params["gold_id"].orEmpty()
        if (exchanges[id] != 2) return Reply(20000, "对方尚未付款")
        exchanges[id] = 3
        return Reply()
    }

    /** OrderApi.getJcjDetail (jcjDetail): the 检车金 price and income, and the last seven days' prices. */
    fun jcjDetail(call: Call): Reply = Reply(data = mapOf("uid" to Accounts.caller(call)?.memberId?.toString(),
        "price" to "1.05", "yprice" to "1.04", "income" to "120.00", "tincome" to "5.00",
        "seven" to (6 downTo 0).map { mapOf("exec_date" to LocalDate.now().minusDays(it.toLong()).toString(), "price" to "1.0${6 - it}") }))

    /** ConfigApi.getCenterNav (centerNav): the old Me tab's service grid (MeServiceEntity, by type). */
    fun centerNav(call: Call): Reply = Reply(data = listOf("车辆管理", "推广员", "我的充值", "领券中心", "邀请有礼", "客服中心", "意见反馈", "设置")
        .mapIndexed { i, name -> mapOf("type" to i + 1, "name" to name, "icon" to "", "remind" to "", "move" to 0) })

    /** Customer service: the question types and their questions (id = 10 * type + n) with answers. */
    private val questionTypes = mapOf(1 to "账户与安全", 2 to "订单与支付", 3 to "车辆与检车")
    private val questions = mapOf(
        11 to ("如何修改登录密码？" to "在设置-账户与安全-登录密码中修改，需验证原密码或手机号。"),
        12 to ("忘记支付密码怎么办？" to "在设置-账户与安全-支付密码中通过短信验证码重新设置。"),
        21 to ("如何取消订单？" to "待支付的订单可在订单详情中取消。"),
        22 to ("退款多久到账？" to "退款1-3个工作日原路退回。"),
        31 to ("如何添加车辆？" to "在我的-我的车辆中添加，填写车主姓名与车牌号。"),
    )

    /** ConfigApi.getQuestionTypes (questionType): CustomerServiceEntity rows. */
    fun questionType(call: Call): Reply = Reply(data = questionTypes.map { (type, text) -> mapOf("status" to type, "status_text" to text) })

    /** ConfigApi.getQuestions (questionList): the questions of ques_type (QuesListEntity); none is code 20021. */
    fun questionList(call: Call): Reply {
        val type = call.params["ques_type"]?.toIntOrNull()
        val list = questions.filterKeys { it / 10 == type }.map { (id, q) ->
            mapOf("ques_id" to id, "ques_title" to q.first, "ques_type" to type, "ques_type_text" to questionTypes[type])
        }
        return if (list.isEmpty()) Reply(20021, "暂无问题") else Reply(data = list)
    }

    /** ConfigApi.getQuestionDetail (questionDetail): the answer of ques_id (QuesDetailEntity). */
    fun questionDetail(call: Call): Reply {
        val id = call.params["ques_id"]?.toIntOrNull()
        val q = questions[id] ?: return Reply(20000, "问题不存在")
        return Reply(data = mapOf("content" to q.second, "ques_type" to id!! / 10, "ques_type_text" to questionTypes[id / 10]))
    }

    /** The feedback received, in order: the contact phone typed (else the sender's) and the text (MainApi.feedBack). */
    val feedback = mutableListOf<Pair<String?, String>>()

    /** MainApi.feedBack: feedback needs a text. */
    @Synchronized
    fun feedBack(call: Call): Reply {
        val content = call.params["content"]?.takeIf { it.isNotEmpty() } ?: return Reply(20000, "请填写反馈内容")
        feedback.add((call.params["phone"]?.takeIf { it.isNotEmpty() } ?: Accounts.caller(call)?.phone) to content)
        return Reply()
    }
}
