// Part of the backend stand-in (see BackendStandIn.kt): the "Me" area — each member's vehicles (kept
// in memory as vehicleModify stores them), the wallet, the agent programme and withdrawal.
package com.teldatro.inspection.backend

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

    /** MainApi.getDefaultVehicle: the default car; without one, code 20057 (add a car first). */
    @Synchronized
    fun defaultVehicle(call: Call): Reply =
        cars(call).values.firstOrNull { it["is_default"] == 1 }?.let { Reply(data = it) } ?: Reply(code = 20057, msg = "请先添加车辆")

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

    /** MainApi.myWallet: MyWalletEntity of the caller, its balance the coupon wallet (Payments). */
    fun myWallet(call: Call): Reply = Reply(data = mapOf("balance" to Orders.money(Payments.balance(call)), "ycqtk" to "1",
        "bonus_num" to "2", "profit_balance" to "95.50", "toatl_profit" to "320.00"))

    /** MainApi.getRefound: GetRefundBean, what a refund of the caller's wallet returns (all of it). */
    fun getRefound(call: Call): Reply {
        val balance = Orders.money(Payments.balance(call))
        return Reply(data = mapOf("balance" to balance, "kou" to "0.00", "yue" to balance, "msg" to "",
            "because" to listOf("不想用了", "买多了", "其他原因"), "xuzhi" to listOf("退款1-3个工作日到账")))
    }

    /** MainApi.douList: the dou ledger, 10 a page; 12 entries in all. */
    fun douList(call: Call): Reply {
        val page = call.params["page"]?.toIntOrNull() ?: 1
        val rows = call.params["list_rows"]?.toIntOrNull() ?: 10
        val list = (1..12).map { mapOf("balance" to if (it % 3 == 0) "-5" else "10", "bill_name" to "加油返豆 $it",
            "create_time" to "2020-06-%02d 10:00".format(it), "last_balance" to "${100 + it}") }
        return Reply(data = mapOf("dou_balance" to "112", "list" to list.drop((page - 1) * rows).take(rows)))
    }

    /** AgentApi.myAgents: the agent's summary (myAgentsEntity); signed, real name given. */
    fun myAgents(call: Call): Reply = Reply(data = mapOf("todayProfit" to "12.00", "totalProfit" to "320.00",
        "agnet_type" to "1", "improAble" to 1, "is_sign" to 1, "is_must_sign" to 1, "contract" to "HT2020001",
        "user_name" to "张三", "phone" to "13800000000",
        "agnets" to mapOf("totalProfit" to "200.00", "directAgent" to "3", "indirectAgent" to "5"),
        "members" to mapOf("direct_num" to "8", "indirect_num" to "13", "essence_num" to "2",
            "profit_balance" to "95.50", "toatl_profit" to "320.00", "totalProfit" to "120.00")))

    /** AgentApi.getProfitList (MyProfitList) and getMemberProfits (MyMemberProfit): pages of 10 over 3 rows. */
    fun myProfitList(call: Call): Reply = page(call) {
        mapOf("member_id" to it, "user_name" to "推广员$it", "user_tel" to "1380000000$it", "amount" to "${it}0.00",
            "guanlifei" to "1.00", "level" to if (it == 1) "直接" else "间接", "create_time" to "2020-06-0$it")
    }

    fun myMemberProfit(call: Call): Reply = page(call) {
        mapOf("member_id" to it, "user_name" to "会员$it", "phone" to "1390000000$it", "total_amount" to "${it}.50",
            "create_time" to "2020-06-0$it")
    }

    private fun page(call: Call, row: (Int) -> Map<String, Any?>): Reply {
        val page = call.params["page"]?.toIntOrNull() ?: 1
        return if (page > 1) Reply(code = 20021, msg = "暂无数据") else Reply(data = (1..3).map(row))
    }

    /** AgentApi.cashIndex: what can be withdrawn (CashIndexEnity): whole multiples of the minimum. */
    fun cashIndex(call: Call): Reply = Reply(data = mapOf("minimum" to "20", "profit" to "95.50", "way" to "1",
        "bank_card" to "6222020200112233", "agent_type" to "1", "tips" to "", "tips1" to listOf("提现1-3个工作日到账")))

    /** AgentApi.agentList: the agent levels on sale (AgentListEnity). */
    fun agentList(call: Call): Reply = Reply(data = mapOf("invitecode" to "", "list" to listOf(
        mapOf("agent_id" to 1, "agent_name" to "高级推广员", "agent_cost" to "980", "act_price" to "0", "money_name" to "保证金", "act_desc" to ""),
        mapOf("agent_id" to 2, "agent_name" to "普通推广员", "agent_cost" to "99", "act_price" to "0", "money_name" to "升级费", "act_desc" to ""))))

    /**
     * AgentApi.createOrder (createOrderAgent): the third-party pay order for agent level `id` (WeChat
     * prepay fields, Alipay or bank order string); the payment happens in the other app, so it stays unpaid.
     */
    fun createOrderAgent(call: Call): Reply {
        val level = (agentList(call).data as Map<*, *>)["list"].let { it as List<*> }
            .map { it as Map<*, *> }.firstOrNull { it["agent_id"] == call.params["id"]?.toIntOrNull() }
            ?: return Reply(code = 20000, msg = "推广员等级不存在")
        val orderNo = "A${level["agent_id"]}"
        return Reply(data = mapOf("order_no" to orderNo, "str" to "out_trade_no=$orderNo&total_amount=${level["agent_cost"]}",
            "appid" to "wx-stand-in", "noncestr" to orderNo, "package" to "Sign=WXPay", "partnerid" to "stand-in",
            "prepayid" to "prepay-$orderNo", "sign" to "stand-in", "timestamp" to 1700000000))
    }

    /** AgentApi.agentSign: the contract-signing page. */
    fun agentSign(call: Call): Reply = Reply(data = mapOf("url" to "about:blank"))

    /** MainApi.memberShare: the invitation (ShareMeberEnity) for type "0" members / "1" promoters. */
    fun memberShare(call: Call): Reply = Reply(data = mapOf("code" to "M10086", "title" to "邀请好友",
        "content" to "扫码注册", "share_url" to "https://www.example.com/invite?type=${call.params["type"]}", "qrcode" to ""))

    /** ConfigApi.getCarClasses, getCarSimple, getCarTips: the pickers' choices and the add-car tips. */
    fun carClass(call: Call): Reply = Reply(data = listOf(
        mapOf("class_id" to 1, "class_name" to "小型汽车", "enabled" to 1), mapOf("class_id" to 2, "class_name" to "新能源汽车", "enabled" to 1)))

    fun carSimple(call: Call): Reply = Reply(data = mapOf("s_region" to listOf("京", "沪", "粤"), "s_letter" to listOf("A", "B", "C")))

    fun cartips(call: Call): Reply = Reply(data = listOf("请填写真实的车辆信息", "车牌号将用于检车、加油等服务"))

    /** MainApi.carPrompting: the note on the verification screen (CarPromptingEntity). */
    fun carPrompting(call: Call): Reply = Reply(data = mapOf("tip1" to "请上传清晰的行驶证正本和车辆前脸照片"))

    /** MainApi.xingshiben: licence recognition needs the OCR service, which the stand-in lacks: 20052 (not recognised). */
    fun xingshiben(call: Call): Reply = Reply(code = 20052, msg = "行驶证信息识别失败")
}
