// Part of the backend stand-in (see BackendStandIn.kt): the member accounts behind the login,
// account-security, real-name, profile and settings endpoints. Accounts live in memory, keyed by phone; a
// phone that signs in with an SMS code gets an account on first use. The token handed out names the
// phone, and the app sends it back base64-encoded as the form value u_token (SignInterceptor).
package com.teldatro.inspection.backend

import java.time.LocalDate
import java.util.Base64

internal object Accounts {
    class Account(var phone: String, val memberId: Int) {
        var loginPassword: String? = null
        var payPassword: String? = null
        var gesture: String? = null
        var gestureOn = "0"
        var fingerprint: String? = null
        var fingerprintOn = "0"
        var wechatOpenId: String? = null
        var realName: String? = null
        var nickName: String? = null
        var weixinCode: String? = null
        var zhifubCode: String? = null
        var idCard: String? = null
        var isReal = 0
        var siteId: Int? = null
        var photo: String? = null
        var paymentCode: String? = null
        var signedOn: LocalDate? = null
        /** The agent level bought (AgentApi.agentList's agent_id); 0 no agent. */
        var agentType = 0
        /** The day the agent level was bought. */
        var agentSince: LocalDate? = null
        /** The invoice title (GetInvoiceEntity fields) invoice saved. */
        var invoice: Map<String, String?>? = null
        /** The bank card number saved through 设置 → 银行卡 (bankCard), where withdrawals can go. */
        var bankCard: String? = null
        val token get() = "token-$phone"
        /** The nick name the member set, else the one made from the phone. */
        val nick get() = nickName ?: "用户${phone.takeLast(4)}"
    }

    private val accounts = LinkedHashMap<String, Account>()

    /** Code of the envelope when the request is refused. */
    private const val REFUSED = 20000

    /** The customer-service number the login and the member detail give. */
    private const val SERVICE_TEL = "4008001234"

    /**
     * Test hook: the member of [phone] has bought agent level [type] today. The level is bought
     * through a pay SDK, whose stand-ins never complete a payment, so only a test's own call sets it.
     */
    @JvmStatic
    @Synchronized
    fun makeAgent(phone: String, type: Int) {
        account(phone).apply { agentType = type; agentSince = LocalDate.now() }
    }

    @Synchronized
    private fun account(phone: String) =
        accounts.getOrPut(phone) { Account(phone, 100000 + accounts.size + 1) }

    /**
     * The account whose token the request carries (u_token, base64), or null. A token names its
     * phone ("token-<phone>"), so a token issued before this server started still finds its account.
     */
    @Synchronized
    fun caller(call: Call): Account? {
        val token = call.params["u_token"]?.let { runCatching { String(Base64.getDecoder().decode(it)) }.getOrNull() }
        return accounts.values.firstOrNull { it.token == token }
            ?: token?.removePrefix("token-")?.takeIf { it != token && it.isNotEmpty() }?.let { account(it) }
    }

    /** The member id of the account the request's token names; 0 when it names none. */
    fun member(call: Call): Int = caller(call)?.memberId ?: 0

    fun notLoggedIn() = Reply(code = 27, msg = "请先登录")

    /** The site (SiteEntity) the member chose in SelectCityActivity, or null. */
    private fun site(a: Account) = sites().firstOrNull { it["site_id"] == a.siteId }

    /** LoginEntity. */
    private fun login(a: Account) = Reply(
        data = mapOf(
            "member_id" to a.memberId, "token" to a.token, "phone" to a.phone,
            "user_name" to a.realName, "nick_name" to a.nick,
            "is_pws" to if (a.loginPassword == null) 0 else 1, "is_paypws" to if (a.payPassword == null) 0 else 1,
            "is_real" to a.isReal, "agent_type" to a.agentType, "region_id" to site(a)?.get("region_id"), "user_sex" to 0,
            "service_tel" to SERVICE_TEL,
        )
    )

    fun beginParam(call: Call) = Reply(data = mapOf("pop" to "0", "passlogin" to "1", "phonelogin" to "1", "yilogin" to "0"))

    fun sendSms(call: Call) = if (call.params["phone"].isNullOrEmpty()) Reply(REFUSED, "请输入手机号") else Reply()

    fun phoneLogin(call: Call) = login(account(call.params["phone"].orEmpty()))

    fun ecodeVerify(call: Call) = Reply()

    fun passLogin(call: Call): Reply {
        val a = account(call.params["phone"].orEmpty())
        return when (a.loginPassword) {
            null -> Reply(20001, "该账号未设置登录密码")
            call.params["login_pws"] -> login(a)
            else -> Reply(20002, "密码错误")
        }
    }

    /** WeChat sign-in: without a phone the openid must already be bound (20004 = bind a phone). */
    @Synchronized
    fun wxLogin(call: Call): Reply {
        val openId = call.params["wx_opid"].orEmpty()
        val phone = call.params["phone"].orEmpty()
        if (phone.isEmpty()) {
            val bound = accounts.values.firstOrNull { it.wechatOpenId == openId } ?: return Reply(20004, "请绑定手机号")
            return login(bound)
        }
        return login(account(phone).also { it.wechatOpenId = openId })
    }

    @Synchronized
    fun shoushiLogin(call: Call): Reply {
        val a = accounts.values.firstOrNull { it.gestureOn == "1" && it.gesture == call.params["shoushi_info"] }
        return if (a == null) Reply(20004, "手势密码错误") else login(a)
    }

    @Synchronized
    fun zhiwenLogin(call: Call): Reply {
        val a = accounts.values.firstOrNull { it.fingerprintOn == "1" && it.fingerprint == call.params["zhiwen_info"] }
        return if (a == null) Reply(REFUSED, "指纹验证失败") else login(a)
    }

    /** MainApi.appendUser: the settings and profile fields the form carries. */
    fun appendUser(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        call.params["login_pws"]?.let { a.loginPassword = it }
        call.params["pay_pws"]?.let { a.payPassword = it }
        call.params["shoushi_info"]?.let { a.gesture = it }
        call.params["shoushi_login"]?.let { a.gestureOn = it }
        call.params["zhiwen_info"]?.let { a.fingerprint = it }
        call.params["zhiwen_login"]?.let { a.fingerprintOn = it }
        call.params["user_name"]?.let { a.realName = it }
        call.params["nick_name"]?.let { a.nickName = it }
        call.params["weixin_code"]?.let { a.weixinCode = it }
        call.params["zhifub_code"]?.let { a.zhifubCode = it }
        call.params["site_id"]?.let { a.siteId = it.toIntOrNull() }
        return Reply()
    }

    /** MainApi.detail: UserInfoEntity. */
    fun detail(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        return Reply(
            data = mapOf(
                "member_id" to a.memberId, "phone" to a.phone, "user_name" to a.realName, "user_card" to a.idCard,
                "nick_name" to a.nick, "weixin_code" to a.weixinCode, "zhifub_code" to a.zhifubCode,
                "is_pws" to if (a.loginPassword == null) 0 else 1, "is_paypws" to if (a.payPassword == null) 0 else 1,
                "is_real" to a.isReal, "shoushi_login" to a.gestureOn, "zhiwen_login" to a.fingerprintOn,
                "region_id" to (site(a)?.get("region_id") ?: 0), "region_name" to site(a)?.get("region_name"),
                "user_sex" to 0, "is_sign" to if (a.signedOn == LocalDate.now()) 1 else 0,
                "integral_balance" to 0, "total_integral" to 0, "user_photo" to a.photo, "payment_code" to a.paymentCode,
                "service_tel" to SERVICE_TEL,
            )
        )
    }

    /** MainApi.canDestroy: CanDestroyEntity; an account may be closed once signed in. */
    fun canDestroy(call: Call): Reply =
        if (caller(call) == null) notLoggedIn() else Reply(data = mapOf("can" to 0, "url" to null))

    /** Login password reset with an SMS code. */
    fun editLoginPassCode(call: Call): Reply {
        account(call.params["phone"].orEmpty()).loginPassword = call.params["newpass"]
        return Reply()
    }

    fun editLoginPass(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        if (a.loginPassword != call.params["pass"]) return Reply(20002, "原密码错误")
        a.loginPassword = call.params["newpass"]
        return Reply()
    }

    fun editPass(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        if (a.payPassword != call.params["pass"]) return Reply(20002, "原支付密码错误")
        a.payPassword = call.params["newpass"]
        return Reply()
    }

    fun editPassCode(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        a.payPassword = call.params["newpass"]
        return Reply()
    }

    /** Phone change: the account of `phone` moves to `up_phone`. */
    @Synchronized
    fun savePhone(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        val newPhone = call.params["up_phone"].orEmpty()
        if (accounts.containsKey(newPhone)) return Reply(REFUSED, "该手机号已注册")
        accounts.remove(a.phone)
        a.phone = newPhone
        accounts[newPhone] = a
        return Reply(data = newPhone)
    }

    /** MainApi.bankCard: keeps the member's card (cashIndex's bank_card). */
    fun bankCard(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        a.bankCard = call.params["bank_card"]?.takeIf { it.isNotEmpty() } ?: return Reply(REFUSED, "请填写银行卡号")
        return Reply()
    }

    /** GetFaceldEntity: a face-verification order for the name and ID number sent. */
    fun getFaceId(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        val order = "face-${a.memberId}-${call.params["user_card"].orEmpty().takeLast(4)}"
        return Reply(
            data = mapOf(
                "post" to mapOf("appId" to "stand-in", "orderNo" to order, "randomStr" to order.reversed(), "sign" to "", "userId" to "${a.memberId}"),
                "result" to mapOf("faceId" to "$order-face", "orderNo" to order, "success" to true),
            )
        )
    }

    fun certification(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        a.realName = call.params["user_name"]
        a.idCard = call.params["user_card"]
        a.isReal = 1
        return Reply()
    }

    /** CertificationDetailEntity. */
    fun certificationDetail(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        return Reply(data = mapOf("user_name" to a.realName, "user_card" to a.idCard, "is_real" to a.isReal, "member_id" to a.memberId))
    }

    /** MainApi.saveUserPhoto: the uploaded picture's address; type "2" is the collection code, else the portrait. */
    fun saveUserPhoto(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        val file = call.params["image"] ?: return Reply(REFUSED, "请选择图片")
        val url = "https://api.carservice.example/upload/${a.memberId}/$file"
        if (call.params["type"] == "2") a.paymentCode = url else a.photo = url
        return Reply(data = url)
    }

    /** MainApi.signing: the daily sign-in of the old Me tab; once a day. */
    fun signing(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        if (a.signedOn == LocalDate.now()) return Reply(REFUSED, "今日已签到")
        a.signedOn = LocalDate.now()
        return Reply()
    }

    /** OilApi.invoice: saves the member's invoice title (type 1 personal, 2 firm; tai title, shui tax number). */
    fun invoice(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        val p = call.params
        if (p["type"] != "1" && p["type"] != "2") return Reply(REFUSED, "请选择发票类型")
        if (p["tai"].isNullOrEmpty() || p["shui"].isNullOrEmpty()) return Reply(REFUSED, "请填写发票抬头和纳税人识别号")
        a.invoice = listOf("type", "tai", "shui", "kai", "acct", "phone", "address").associateWith { p[it] }
        return Reply()
    }

    /** OilApi.getInvoice: the saved title; none yet is code -2, which the screens pass over in silence. */
    fun getInvoice(call: Call): Reply {
        val a = caller(call) ?: return notLoggedIn()
        return a.invoice?.let { Reply(data = it) } ?: Reply(-2, "暂无发票信息")
    }
}
