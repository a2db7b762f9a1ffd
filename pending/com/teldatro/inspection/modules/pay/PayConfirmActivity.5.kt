package com.teldatro.inspection.modules.pay

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.isDebugMode
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showSuccessToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import com.suke.widget.SwitchButton
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.PayBillTypePref
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PayPasswordPref
import com.teldatro.inspection.entity.PaySellerIdPref
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.PayWayPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.setting.SettingPayPasswrodActivity
import com.teldatro.inspection.utils.checkLogin
import com.teldatro.inspection.utils.pay.alipay.AliPay
import com.teldatro.inspection.wxapi.OnWxPayResultListener
import com.teldatro.inspection.wxapi.WXEntryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Payment confirmation screen. It reads bill_type, order_id and seller_id from the launching
 * intent. Swipe-back is turned off.
 */
@ContentLayout(R.layout.activity_pay_confirm)
@SwipeBackEnabled(false)
class PayConfirmActivity : BaseActivity(), c.a.a.c.a {

    private var payFragmentDialog: PayFragmentDialog? = null
    private var orderDetail: OrderDetailEntity? = null
    private var balance: Double = 0.0
    private var payType: PayTypesEnity? = null
    /**
     * Coordinates default to 0.0 and are sent as-is when no location has been set.
     */
    private var longitude = 0.0
    private var latitude = 0.0
    /**
     * An empty bonusId is sent unchanged in requests and in the mini program path.
     */
    private var bonusId: String = ""
    /**
     * amount and deductibleAmount are kept as strings and parsed in pay(), so they must stay
     * numeric.
     */
    private var amount: String = "0.00"
    private var deductibleAmount: String = "0.00"

    /**
     * Nothing happens until orderDetail has loaded. A null pay_code, or a code not listed below,
     * also does nothing.
     */
    private fun pay(payWay: PayTypesEnity) {
        if (orderDetail == null) {
            showToastAt("正在获取您的订单信息，请耐心等待")
            return
        }
        // 无需支付或应付金额可全部抵扣时，只能使用养车券支付
        if (amount.toDouble() == 0.0 || (orderDetail?.payable ?: "0").toDouble() <= deductibleAmount.toDouble()) {
            payWay.pay_code?.apply {
                if (this == "2" || this == "3")
                    return showErrorToast("请使用养车券支付")
            }
        }
        payWay.pay_code?.apply {
            when (this) {
                "1", "4", "6" -> {
                    // This local shadows the balance field, so the field is reached through
                    // this@PayConfirmActivity.
                    var balance: Boolean = false
                    // For bill_type 3 the balance is checked against the order's payable amount. A
                    // missing or unparsable payable reads as 0.0, so it is never short. Other bill
                    // types are checked against amount.
                    if (intent.getIntExtra("bill_type", -1) == 3) {
                        balance = this@PayConfirmActivity.balance < (orderDetail?.payable?.toDoubleOrNull() ?: 0.0)
                    } else {
                        balance = this@PayConfirmActivity.balance < amount.toDouble()
                    }
                    // Only pay_code "1" stops for the top-up prompt. Codes "4" and "6" go on to
                    // the password check even when the balance is short.
                    if (balance && payWay.pay_code == "1") {
                        return AlertDialog.Builder(this@PayConfirmActivity)
                            .setTitle("温馨提示")
                            .setMessage("养车券剩余不足，请前往购买")
                            .setPositiveButton("是") { dialog: DialogInterface, _: Int ->
                                checkLogin(this@PayConfirmActivity) {
                                    this@PayConfirmActivity.startActivity(WalletRechargeActivity::class.java)
                                }
                                dialog.dismiss()
                            }
                            .setNegativeButton(
                                "否"
                            ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                            .create()
                            .show()
                    }
                    // A pay password pref other than 1 sends the user to the setting screen with
                    // type "set" and ends this attempt. The user has to start the payment again
                    // afterwards.
                    if (PayPasswordPref.get() != 1) {
                        showToastAt("请设置支付密码")
                        val intent = Intent(this@PayConfirmActivity, SettingPayPasswrodActivity::class.java).apply {
                            putExtra("type", "set")
                        }
                        return startActivity(intent)
                    }
                    // With bill_type 3, paying by code "4" needs an extra confirmation.
                    // openPayDialog runs only from the confirm button.
                    if (intent.getIntExtra("bill_type", -1) == 3 && payWay.pay_code == "4"){
                        val dialog = com.flyco.dialog.c.a(this@PayConfirmActivity)
                        dialog.a("非养车券支付优惠降低，确认支付吗？")
                        dialog.c(1)
                        dialog.a(2)
                        dialog.a(
                            intArrayOf(
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                ),
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                )
                            )
                        )
                        dialog.a(arrayOf("取消", "确认"))
                        dialog.c(23.0f)
                        dialog.b(c.d.a.b.a())
                        dialog.a(c.d.a.c.a())
                        dialog.show()

                        // The listeners are matched to the button texts by position: the first
                        // dismisses ("取消") and the second confirms ("确认"). Both arrays must keep
                        // the same order and length.
                        dialog.a(arrayOf(com.flyco.dialog.a.a { dialog.dismiss() }, object : com.flyco.dialog.a.a{
                            override fun a() {
                                dialog.dismiss()
                                openPayDialog(payWay)
                            }
                        }))
                        // The early return keeps openPayDialog below from also running before the
                        // user confirms.
                        return
                    }
                    openPayDialog(payWay)
                }
                "7" ->{
                    if (intent.getIntExtra("bill_type", -1) == 3){
                        val dialog = com.flyco.dialog.c.a(this@PayConfirmActivity)
                        dialog.a("非养车券支付优惠降低，确认支付吗？")
                        dialog.c(1)
                        dialog.a(2)
                        dialog.a(
                            intArrayOf(
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                ),
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                )
                            )
                        )
                        dialog.a(arrayOf("取消", "确认"))
                        dialog.c(23.0f)
                        dialog.b(c.d.a.b.a())
                        dialog.a(c.d.a.c.a())
                        dialog.show()

                        dialog.a(arrayOf(com.flyco.dialog.a.a { dialog.dismiss() }, object : com.flyco.dialog.a.a{
                            override fun a() {
                                dialog.dismiss()
                                // The loading tip shown here is hidden only by the third callback
                                // passed to request().
                                showTipLoading("正在跳转第三方支付，请等待")
                                launchWithLifecycle {
                                    val bill_type = intent.getIntExtra("bill_type", -1)
                                    // 转换为接口使用的账单类型
                                    val billType = when (bill_type) {
                                        7 -> {
                                            "27"
                                        }
                                        8 -> {
                                            "32"
                                        }
                                        9 -> {
                                            "31"
                                        }
                                        else -> {
                                            (bill_type + 20).toString()
                                        }
                                    }
                                    val orderSn = orderDetail?.order_sn ?: ""
                                    // The switch state is sent as the string "1" or "0".
                                    val on = if (findViewById<SwitchButton>(R.id.check_box).isChecked) "1" else "0"
                                    // This call passes "android" by position before on. The other
                                    // calls name on and leave that argument out.
                                    PaymentApi.provider.fetchRecharge(
                                        amount,
                                        orderSn,
                                        payWay.pay_code,
                                        billType.toInt(),
                                        longitude,
                                        bonusId,
                                        latitude,
                                        "android",
                                        on
                                    ).request(
                                        { entity, _ ->
                                            if (entity != null && !entity.str.isNullOrEmpty()) {
                                                PayWayPref.set(7)
                                                PayOrderIdPref.set(orderDetail?.order_id.toString())
                                                PayBillTypePref.set(bill_type.toString())
                                                PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                                // The hand-off below touches the Activity, so it
                                                // runs on the main thread.
                                                withContext(Dispatchers.Main) {
                                                    val pay = c.a.a.d.b.b()
                                                    pay.a(this@PayConfirmActivity as Activity)
                                                    pay.a(this@PayConfirmActivity as c.a.a.c.a)
                                                    pay.a(entity.str)
                                                    pay.a(c.a.a.d.c.d.APP_OR_H5_PAY)
                                                    pay.a().c()
                                                }
                                            } else {
                                                showErrorToast("支付失败")
                                            }
                                        },
                                        { },
                                        { hideTipLoading() })
                                }
                            }
                        }))
                    }else{
                        showTipLoading("正在跳转第三方支付，请等待")
                        launchWithLifecycle {
                            val bill_type = intent.getIntExtra("bill_type", -1)
                            // 转换为接口使用的账单类型
                            val billType = when (bill_type) {
                                7 -> {
                                    "27"
                                }
                                8 -> {
                                    "32"
                                }
                                9 -> {
                                    "31"
                                }
                                else -> {
                                    (bill_type + 20).toString()
                                }
                            }
                            val orderSn = orderDetail?.order_sn ?: ""
                            val on = if (findViewById<SwitchButton>(R.id.check_box).isChecked) "1" else "0"
                            PaymentApi.provider.fetchRecharge(
                                amount,
                                orderSn,
                                payWay.pay_code,
                                billType.toInt(),
                                longitude,
                                bonusId,
                                latitude,
                                on = on
                            ).request(
                                { entity, _ ->
                                    if (entity != null && !entity.str.isNullOrEmpty()) {
                                        PayWayPref.set(7)
                                        PayOrderIdPref.set(orderDetail?.order_id.toString())
                                        PayBillTypePref.set(bill_type.toString())
                                        PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                        withContext(Dispatchers.Main) {
                                            val pay = c.a.a.d.b.b()
                                            pay.a(this@PayConfirmActivity as Activity)
                                            pay.a(this@PayConfirmActivity as c.a.a.c.a)
                                            pay.a(entity.str)
                                            pay.a(c.a.a.d.c.d.APP_OR_H5_PAY)
                                            pay.a().c()
                                        }
                                    } else {
                                        showErrorToast("支付失败")
                                    }
                                },
                                { },
                                { hideTipLoading() })
                        }
                    }
                }
                "2" -> {
                    if (intent.getIntExtra("bill_type", -1) == 3){
                        val dialog = com.flyco.dialog.c.a(this@PayConfirmActivity)
                        dialog.a("非养车券支付优惠降低，确认支付吗？")
                        dialog.c(1)
                        dialog.a(2)
                        dialog.a(
                            intArrayOf(
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                ),
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                )
                            )
                        )
                        dialog.a(arrayOf("取消", "确认"))
                        dialog.c(23.0f)
                        dialog.b(c.d.a.b.a())
                        dialog.a(c.d.a.c.a())
                        dialog.show()

                        dialog.a(arrayOf(com.flyco.dialog.a.a { dialog.dismiss() }, object : com.flyco.dialog.a.a{
                            override fun a() {
                                dialog.dismiss()
                                showTipLoading("正在跳转第三方支付，请等待")
                                launchWithLifecycle {
                                    val bill_type = intent.getIntExtra("bill_type", -1)
                                    // 转换为接口使用的账单类型
                                    val billType = when (bill_type) {
                                        7 -> {
                                            "27"
                                        }
                                        8 -> {
                                            "32"
                                        }
                                        9 -> {
                                            "31"
                                        }
                                        else -> {

                                            (bill_type + 20).toString()
                                        }
                                    }
                                    val orderSn = orderDetail?.order_sn ?: ""
                                    val on = if (findViewById<SwitchButton>(R.id.check_box).isChecked) "1" else "0"
                                    PaymentApi.provider.fetchRecharge(
                                        amount,
                                        orderSn,
                                        payWay.pay_code,
                                        billType.toInt(),
                                        longitude,
                                        bonusId,
                                        latitude,
                                        on = on
                                    ).request(
                                        { entity, _ ->
                                            PayWayPref.set(5)
                                            PayOrderIdPref.set(orderDetail?.order_id.toString())
                                            PayBillTypePref.set(bill_type.toString())
                                            PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                            launchWxPay(
                                                entity?.appid,
                                                entity?.noncestr,
                                                entity?.`package`,
                                                entity?.partnerid,
                                                entity?.prepayid,
                                                entity?.sign,
                                                entity?.timestamp
                                            )
                                        },
                                        { },
                                        { hideTipLoading() })
                                }
                            }
                        }))
                    } else {
                        showTipLoading("正在跳转第三方支付，请等待")
                        launchWithLifecycle {
                            val bill_type = intent.getIntExtra("bill_type", -1)
                            // 转换为接口使用的账单类型
                            val billType = when (bill_type) {
                                7 -> {
                                    "27"
                                }
                                8 -> {
                                    "32"
                                }
                                9 -> {
                                    "31"
                                }
                                else -> {
                                    (bill_type + 20).toString()
                                }
                            }
                            val orderSn = orderDetail?.order_sn ?: ""
                            val on = if (findViewById<SwitchButton>(R.id.check_box).isChecked) "1" else "0"
                            PaymentApi.provider.fetchRecharge(
                                amount,
                                orderSn,
                                payWay.pay_code,
                                billType.toInt(),
                                longitude,
                                bonusId,
                                latitude,
                                on = on
                            ).request(
                                { entity, _ ->
                                    PayWayPref.set(5)
                                    PayOrderIdPref.set(orderDetail?.order_id.toString())
                                    PayBillTypePref.set(bill_type.toString())
                                    PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                    launchWxPay(
                                        entity?.appid,
                                        entity?.noncestr,
                                        entity?.`package`,
                                        entity?.partnerid,
                                        entity?.prepayid,
                                        entity?.sign,
                                        entity?.timestamp
                                    )
                                },
                                { },
                                { hideTipLoading() })
                        }
                    }
                }

                "3" -> {
                    //支付宝支付
                    if (intent.getIntExtra("bill_type", -1) == 3){
                        val dialog = com.flyco.dialog.c.a(this@PayConfirmActivity)
                        dialog.a("非养车券支付优惠降低，确认支付吗？")
                        dialog.c(1)
                        dialog.a(2)
                        dialog.a(
                            intArrayOf(
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                ),
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                )
                            )
                        )
                        dialog.a(arrayOf("取消", "确认"))
                        dialog.c(23.0f)
                        dialog.b(c.d.a.b.a())
                        dialog.a(c.d.a.c.a())
                        dialog.show()

                        dialog.a(arrayOf(com.flyco.dialog.a.a { dialog.dismiss() }, object : com.flyco.dialog.a.a{
                            override fun a() {
                                dialog.dismiss()
                                showTipLoading("正在跳转第三方支付，请等待")
                                launchWithLifecycle {
                                    val bill_type = intent.getIntExtra("bill_type", -1)
                                    // 转换为接口使用的账单类型
                                    val billType = when (bill_type) {
                                        7 -> {
                                            "27"
                                        }
                                        8 -> {
                                            "32"
                                        }
                                        9 -> {
                                            "31"
                                        }
                                        else -> {
                                            (bill_type + 20).toString()
                                        }
                                    }
                                    val orderSn = orderDetail?.order_sn ?: ""
                                    // The order number falls back to an empty string when
                                    // orderDetail has none.
                                    PaymentApi.provider.fetchRecharge(
                                        amount,
                                        orderSn,
                                        payWay.pay_code,
                                        billType.toInt(),
                                        longitude,
                                        bonusId,
                                        latitude
                                    ).request(
                                        { entity, _ ->
                                            PayWayPref.set(5)
                                            PayOrderIdPref.set(orderDetail?.order_id.toString())
                                            PayBillTypePref.set(bill_type.toString())
                                            PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                            AliPay(this@PayConfirmActivity).pay(entity?.str ?: "", "pay")
                                        },
                                        { },
                                        { hideTipLoading() })
                                }
                            }
                        }))
                    } else {
                        showTipLoading("正在跳转第三方支付，请等待")
                        launchWithLifecycle {
                            val bill_type = intent.getIntExtra("bill_type", -1)
                            // 转换为接口使用的账单类型
                            val billType = when (bill_type) {
                                7 -> {
                                    "27"
                                }
                                8 -> {
                                    "32"
                                }
                                9 -> {
                                    "31"
                                }
                                else -> {
                                    (bill_type + 20).toString()
                                }
                            }
                            val orderSn = orderDetail?.order_sn ?: ""
                            val on = if (findViewById<SwitchButton>(R.id.check_box).isChecked) "1" else "0"
                            PaymentApi.provider.fetchRecharge(
                                amount,
                                orderSn,
                                payWay.pay_code,
                                billType.toInt(),
                                longitude,
                                bonusId,
                                latitude,
                                on = on
                            ).request(
                                { entity, _ ->
                                    PayWayPref.set(5)
                                    PayOrderIdPref.set(orderDetail?.order_id.toString())
                                    PayBillTypePref.set(bill_type.toString())
                                    PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                    AliPay(this@PayConfirmActivity).pay(entity?.str ?: "", "pay")
                                },
                                { },
                                { hideTipLoading() })
                        }
                    }
                }

                "10", "8" -> {
                    if (intent.getIntExtra("bill_type", -1) == 3){
                        val dialog = com.flyco.dialog.c.a(this@PayConfirmActivity)
                        dialog.a("非养车券支付优惠降低，确认支付吗？")
                        dialog.c(1)
                        dialog.a(2)
                        dialog.a(
                            intArrayOf(
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                ),
                                getResColor(
                                    this@PayConfirmActivity,
                                    R.color.colorAccent
                                )
                            )
                        )
                        dialog.a(arrayOf("取消", "确认"))
                        dialog.c(23.0f)
                        dialog.b(c.d.a.b.a())
                        dialog.a(c.d.a.c.a())
                        dialog.show()

                        dialog.a(arrayOf(com.flyco.dialog.a.a { dialog.dismiss() }, object : com.flyco.dialog.a.a{
                            override fun a() {
                                dialog.dismiss()
                                //微信小程序支付
                                WXEntryActivity.setOnPayResultListener(object:
                                    OnWxPayResultListener {
                                    override fun onResult(baseResp: String?, errStr: String?, transaction: String?) {
                                        when (baseResp) {
                                            "1" -> {
                                                showSuccessToast("支付成功")
                                                PayWayPref.set(8)
                                                PayOrderIdPref.set(orderDetail?.order_id.toString())
                                                PayBillTypePref.set(intent.getIntExtra("bill_type", -1).toString())
                                                PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                                this@PayConfirmActivity.startActivity(PayResultActivity::class.java)
                                            }
                                            "999" ->{
                                                showErrorToast(errStr ?: "")
                                                // On result "999" this screen is opened again with
                                                // the same bill_type, order_id and seller_id extras,
                                                // plus type "pay". Missing extras are passed on as
                                                // -1.
                                                this@PayConfirmActivity.startActivity(PayConfirmActivity::class.java) { i ->
                                                    i.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
                                                    // order_id is read as an Int extra. The value is
                                                    // passed through unchanged, and a missing extra is
                                                    // passed as -1.
                                                    i.putExtra("order_id", intent.getIntExtra("order_id", -1))
                                                    i.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                                    i.putExtra("type", "pay")
                                                }
                                            }
                                        }
                                    }

                                })
                                showTipLoading("正在跳转第三方支付，请等待")
                                val wxApi = WXAPIFactory.createWXAPI(this@PayConfirmActivity, "YOUR_WX_APP_ID")
                                val req = WXLaunchMiniProgram.Req()
                                val bill_type = intent.getIntExtra("bill_type", -1)
                                // 转换为接口使用的账单类型
                                val billType: String by lazy {
                                    when (bill_type) {
                                        7 -> { "27" }
                                        8 -> { "32" }
                                        9 -> { "31" }
                                        else -> {(bill_type + 20).toString()}
                                    }
                                }
                                req.userName = "YOUR_MINI_PROGRAM_ID"
                                if (findViewById<SwitchButton>(R.id.check_box).isChecked) {
                                    // The two paths differ only in the final on=1 or on=0, taken
                                    // from the check_box switch. The login token is part of the
                                    // path.
                                    req.path =
                                        "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${
                                            bonusId
                                        }&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.get()}&on=1"
                                } else {
                                    req.path =
                                        "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${
                                            bonusId
                                        }&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.get()}&on=0"
                                }
                                // In debug builds this is 2 (preview) and otherwise 0 (release),
                                // which selects the mini program version that opens.
                                req.miniprogramType =
                                    if (isDebugMode()) 2
                                    else 0
                                wxApi.sendReq(req)
                                // The loading tip is hidden right after the request is sent,
                                // because the outcome comes back through the listener and not from
                                // sendReq.
                                hideTipLoading()
                            }
                        }))
                    } else {
                        showTipLoading("正在跳转第三方支付，请等待")
                        //微信小程序支付
                        WXEntryActivity.setOnPayResultListener(object:
                            OnWxPayResultListener {
                            override fun onResult(baseResp: String?, errStr: String?, transaction: String?) {
                                when (baseResp) {
                                    "1" -> {
                                        showSuccessToast("支付成功")
                                        PayWayPref.set(8)
                                        PayOrderIdPref.set(orderDetail?.order_id.toString())
                                        PayBillTypePref.set(intent.getIntExtra("bill_type", -1).toString())
                                        PaySellerIdPref.set(intent.getIntExtra("seller_id", -1).toString())
                                        this@PayConfirmActivity.startActivity(PayResultActivity::class.java)
                                        // In this branch the current screen is closed after the
                                        // result screen opens.
                                        finish()
                                    }
                                    "999" ->{
                                        showErrorToast(errStr ?: "")
                                        this@PayConfirmActivity.startActivity(PayConfirmActivity::class.java) { i ->
                                            i.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
                                            i.putExtra("order_id", intent.getIntExtra("order_id", -1))
                                            i.putExtra("seller_id", intent.getIntExtra("seller_id", -1))
                                            i.putExtra("type", "pay")
                                        }
                                        finish()
                                    }
                                }
                            }

                        })
                        val wxApi = WXAPIFactory.createWXAPI(this@PayConfirmActivity, "YOUR_WX_APP_ID")
                        val req = WXLaunchMiniProgram.Req()
                        val bill_type = intent.getIntExtra("bill_type", -1)
                        // 转换为接口使用的账单类型
                        val billType: String by lazy {
                            when (bill_type) {
                                7 -> { "27" }
                                8 -> { "32" }
                                9 -> { "31" }
                                else -> {(bill_type + 20).toString()}
                            }
                        }
                        req.userName = "YOUR_MINI_PROGRAM_ID"


                        if (findViewById<SwitchButton>(R.id.check_box).isChecked) {
                            req.path =
                                "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${bonusId}&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.get()}&on=1"
                        } else {
                            req.path =
                                "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${bonusId}&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.get()}&on=0"
                        }
                        req.miniprogramType =
                            if (isDebugMode()) 2
                            else 0
                        wxApi.sendReq(req)
                        hideTipLoading()
                    }
                }
                else -> {
                }
            }
        }
    }

    private fun launchWxPay(
        appId: String?,
        nonceStr: String?,
        packageValue: String?,
        partnerId: String?,
        prepayId: String?,
        sign: String?,
        timeStamp: Int?
    ) {
        // Every field must be non-null or no request is sent. PayWayPref then keeps whatever the
        // caller stored.
        if (appId == null  || nonceStr == null || packageValue == null || partnerId == null || prepayId == null || sign == null || timeStamp == null) {
            return showErrorToast("支付环境异常")
        }
        PayWayPref.set(2)
        // The API is created without an app id and registered with the appId returned by the
        // server.
        val iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp(appId)
        val req =
            PayReq()
        req.appId = appId
        req.nonceStr = nonceStr
        req.packageValue = packageValue
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.sign = sign
        // The response carries the timestamp as an Int, and it is sent as its decimal string.
        req.timeStamp = timeStamp.toString()
        iwxapi.sendReq(req)
    }

}
