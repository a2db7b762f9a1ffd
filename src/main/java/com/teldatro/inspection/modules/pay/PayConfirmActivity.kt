/*
 * Confirms and pays one bill or order whose bill_type, order_id and seller_id arrive as intent
 * extras. initData wires the views, starts a one-shot location fix and loads the order detail, and
 * onResume fetches the wallet figures and then runs GetDataCoroutine on each resume. Changing the
 * pay way, the switch or the coupon calls getMoney, which recomputes the amounts on the server and
 * stores them in amount and deductibleAmount. The pay button hands the selected way to pay(),
 * which branches on pay_code to a password or fingerprint dialog, the CCB SDK, WeChat app pay,
 * Alipay or a WeChat mini program. Results return through the SDK listener methods or the
 * WXEntryActivity callback, and a CCB failure triggers a second order query before anything is
 * shown. The fields bonusId, amount and deductibleAmount are shared by all these paths, and
 * whichever path writes last wins.
 */
package com.teldatro.inspection.modules.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.isDebuggable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.printLog
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.utils.styled
import zenmerix.integrate.utils.ClickThrottle
import zenmerix.integrate.utils.visible
import zenmerix.integrate.widget.TitleBar
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.ccb.ccbnetpay.message.CcbPayResultListener
import com.ccb.ccbnetpay.platform.CcbPayPlatform
import com.ccb.ccbnetpay.platform.Platform
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.pay.sdk.callback.PayCallback
import com.suke.widget.SwitchButton
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.CheckOrderApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.FingerprintPayFlag
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.PayBillTypePref
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.PaySellerIdPref
import com.teldatro.inspection.entity.PayTypePref
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.PayWay
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UsableBonusEnity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.modules.setting.SettingPayPasswrodActivity
import com.teldatro.inspection.utils.checkLoginStatus
import com.teldatro.inspection.utils.pay.alipay.AliPay
import com.teldatro.inspection.wxapi.OnWxPayResultListener
import com.teldatro.inspection.wxapi.WXEntryActivity
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_pay_confirm.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import pay.sdk.core.callback.PayResultCallback
import pay.sdk.core.callback.PayResultListener

/**
 * Swipe-back is switched off and the layout comes from the annotation, so the activity calls no
 * setContentView itself; back handling goes only through onBackPressed.
 */
@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_pay_confirm)
class PayConfirmActivity : BaseActivity(), CcbPayResultListener, PayCallback, PayResultListener, PayResultCallback {

    /**
     * Dialog holders are replaced on every showPayDialog call; which one is filled depends on
     * FingerprintPayFlag at that moment.
     */
    private var payFragmentDialog: PayFragmentDialog? = null
    /**
     * Holds the pay ways from the server; its selectedPosition is read by the pay button,
     * refreshPayInfo and getMoney, and it is internal so the coroutine helpers below can fill it.
     */
    internal val payWayAdapter = PayWay.Adapter()
    /**
     * Set only when FingerprintPayFlag is "1" at the time a pay dialog is opened.
     */
    private var fingerprintPayDialog: FingerprintPayDialog? = null

    /**
     * Stays null until initParallaxBack or showOrderInfo fills it; the coupon button and pay()
     * refuse to continue while it is null and show a waiting toast instead.
     */
    var orderDetail: OrderDetailEntity? = null // 订单详情

    /**
     * Parsed from centerBase.balance, with 0.0 when the field is missing or not numeric; pay code
     * "6" reads 0.0 as "not loaded yet", and pay() compares this value against the amount due.
     */
    private var balance: Double = 0.toDouble() //可用余额
    /**
     * Taken from centerBase.check_num, with 0.0 when that field is absent or not a number.
     */
    private var discountMoney: Double = 0.toDouble()//已抵现金额
    /**
     * Taken from getGoldPrice pay_num; showPayDialog sends it as the money for pay code "6", in
     * place of amount.
     */
    private var balance2: Double = 0.toDouble()// 剩余余额

    /**
     * The pay way currently in use, set by an item click or by refreshPayInfo; its pay_code goes
     * to the coupon requests, and where it is null some of those calls send "0".
     */
    var payType: PayTypesEnity? = null // 支付方式

    /**
     * Kept so onPause can stop the client and onDestroy can release it.
     */
    private var locationClient: AMapLocationClient? = null // 高德定位
    /**
     * Both coordinates stay 0.0 until the first successful fix, and they are sent as-is to the
     * order detail, order creation, pay dialogs and mini program path.
     */
    var longitude: Double = 0.0 // 经度
    var latitude: Double = 0.0 // 纬度

    /**
     * An empty string means no coupon is selected. CouponListActivity sets this field, and it is
     * cleared when a refreshed coupon list no longer contains the id, or when the pay way changes
     * on bill_type 3.
     */
    var bonusId = "" // 优惠券id
    var amount = "0.00" // 使用桔豆数量
    /**
     * The discount already deducted, copied from preferen; pay() compares it with payable to
     * decide whether only the in-app voucher may be used.
     */
    var deductibleAmount = "0.00" // 桔豆抵现金额(已扣费用)

    private var orderId: Int = 0
    private var mode: PayConfirmMode = PayConfirmMode.VEHICLE_BILL

    private var latestOrderDetail: OrderDetailEntity? = null
    private var baseOrderDetail: OrderDetailEntity? = null
    private var queryInRefresh = false
    private var reFreshError = false
    private var canBack = true
    private var joinEasyLoan: Boolean? = null
    private var applyNo: String? = null
    private var applyPayType: PayTypesEnity? = null
    private var billingId = ""
    private var billingNumber = ""
    var manualTabId = 0
    private var billingTabId = 0
    private var orderStatus = 0

    private var payAmount = "0.00"

    private var paymentIsSuccess = false
    private var firstPay = false
    private var selectPay = false

    private var isQuickReservation = false
    private var payFrom = 0

    private var couponInfo: UsableBonusEnity? = null
    private var appropriations = false
    private var useProience = false
    private var choseProienceCard: FactorsEntity? = null
    var benefitsId = 0
    private var vehicleBillId: Int? = null


    /**
     * Stateless, so one shared instance can dismiss any dialog it is attached to.
     */
    private object DismissDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     *  显示价格和优惠文本
     */
    internal suspend fun priceDisplayCoroutine(activity: PayConfirmActivity, response: OrderDetailEntity?) {
        // Switches to the main dispatcher because it writes views, while its callers run in
        // background request coroutines.
        withContext(Dispatchers.Main){
            // The cash figure is rounded HALF_UP to two places and drawn at twice the size after
            // the currency sign; for example, 12.345 shows as 12.35, and a null response shows
            // 0.00.
            val moneySpan = styled("￥"){}
            moneySpan.append(styled(response?.cash?.toBigDecimal()?.setScale(2, RoundingMode.HALF_UP)?.toString()
                ?: "0.00"){ relativeSize(2f) })
            activity.tv_money.setSpannedText(moneySpan)
            // When preferen is absent, the discount line falls back to the literal 0.00.
            activity.tv_discounts.text = "已优惠" + (response?.preferen ?: "0.00") +"元"
            // The bottom bar repeats the same rounded figure, at normal size.
            val bottomMoneySpan = styled("￥"){}
            bottomMoneySpan.append(styled(response?.cash?.toBigDecimal()?.setScale(2, RoundingMode.HALF_UP)?.toString()
                ?: "0.00"){})
            activity.tv_bottom_money.setSpannedText(bottomMoneySpan)

            // These two values feed pay() and the pay dialogs until the next getMoney result
            // replaces them.
            amount = response?.cash.toString()
            deductibleAmount = response?.preferen.toString()
        }
    }

    /**
     *  支付方式载入调度
     */
    internal suspend fun loadPayTypesCoroutine(activity: PayConfirmActivity,payTypes: MutableList<PayTypesEnity>?,step:Int,loadCount: Ref.IntRef) {//载入支付方式
       // The adapter update runs on main. refreshPayInfo indexes data at selectedPosition, so it
       // is only called when the new list has at least one entry.
       withContext(Dispatchers.Main) {
           payWayAdapter.setNewData(payTypes)
           val datas = payWayAdapter.data
           if (datas.isNotEmpty()) {
               refreshPayInfo()
           }
       }
        // loadCount is shared with errorToastCoroutine: each of the two loads adds one, success or
        // failure, and the loading tip hides when the count reaches 2. For example, the pay ways
        // arriving first make the count 1 and nothing hides; the coupon failure that follows makes
        // it 2 and the tip goes away.
        if (++loadCount.element >= 2) {//两个请求都结束后隐藏加载提示
            activity.hideTipLoading()
        }
    }

    internal suspend fun errorToastCoroutine(activity: PayConfirmActivity,result: LoadResult, loadCount: Ref.IntRef) {
        // A failed load still counts toward the same counter, so the loading tip is not left on
        // screen when one of the two requests fails.
        showErrorToast(result.message)
        if (++loadCount.element >= 2) {//两个请求都结束后隐藏加载提示
            activity.hideTipLoading()
        }
    }


    /**
     *  优惠券载入调度
     */
    internal suspend fun couponLoadCoroutine(activity: PayConfirmActivity,coupons: MutableList<UsableBonusEnity>?, step: Int) {//优惠券载入
        // A null or empty list changes nothing here, so both the coupon label and bonusId keep
        // their previous state.
        coupons?.apply {
            if (isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    // keep becomes true when the selected bonusId is still in the list. Types "1",
                    // "2" and "3" each get their own label, and any other type leaves the text as
                    // it was while still hiding the arrow.
                    var keep = false
                    forEach { couponsEnity ->
                        if (couponsEnity.bonus_id == bonusId) {
                            when (couponsEnity.bonus_type) {
                                "1" -> tv_coupon.text = couponsEnity.bonus_value + "元代金券"
                                "2" -> tv_coupon.text = couponsEnity.bonus_value + "折折扣券"
                                "3" -> tv_coupon.text = couponsEnity.bonus_value + "元满减券"
                            }
                            ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                            tv_coupon.setTextColor(Color.parseColor("#FF461B"))
                            iv_pay_confirm_start.makeGone()
                            keep = true
                        }
                    }
                    // When the selected coupon is gone, bonusId is cleared so the next price
                    // computation does not send it, and the label shows how many coupons are
                    // usable, for example "可用3张" for three.
                    if (!keep) {
                        bonusId = ""
                        if (isNotEmpty()) {
                            tv_coupon.text = "可用" + size + "张"
                            ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                            tv_coupon.setTextColor(activity.getResColor(R.color.textButton))
                            iv_pay_confirm_start.makeVisible()
                        } else {
                            tv_coupon.text = "无优惠券"
                            ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                            tv_coupon.setTextColor(activity.getResColor(R.color.textGray))
                            iv_pay_confirm_start.makeGone()
                        }
                    }
                }
            }

        }
    }



    /**
     * Loads the order by the bill_type and order_id extras, with -1 for a missing extra, and fills
     * the header rows. When the load fails, the screen is closed, because pay() cannot run without
     * orderDetail.
     */
    @SuppressLint("SetTextI18n")
    private fun initParallaxBack() {
        showTipLoading()
        launchWithLifecycle {
            // initData starts location just before this call and the fix arrives asynchronously,
            // so the coordinates sent here can still be 0.0.
            MainApi.instance.getOrderDetail(intent.getIntExtra("bill_type", -1), intent.getIntExtra("order_id", -1), longitude, latitude).request({ result, _ ->
                if (null != result) {
                    orderDetail = result

                    // View writes happen on main; orderDetail itself is assigned on the request
                    // coroutine before this block.
                    withContext(Dispatchers.Main) {
                        findViewById<TextView>(R.id.tv_pay_confirm_money).text = result.bill_amount
                        findViewById<TextView>(R.id.tv_pay_confirm_need_pay).text = result.bill_amount
                        findViewById<TextView>(R.id.tv_pay_confirm_money_amount).text = "¥ ${result.bill_amount}"
                        // The brokerage row is only written when brokerage_fee_arr is present;
                        // otherwise it keeps its layout text.
                        if (result.brokerage_fee_arr != null) {
                            findViewById<TextView>(R.id.tv_pay_confirm_brokerage_fee).text = "¥${result.brokerage_fee_arr?.amount}"
                        }

                        // Each line fills a resource format string with a single value from the
                        // response: the plate, the seller, the bill number and the bill time.
                        findViewById<TextView>(R.id.tv_pay_confirm_cp).text = String.format(getString(R.string.payCar), result.vehicle_licence_number)
                        findViewById<TextView>(R.id.tv_pay_confirm_cb).text = String.format(getString(R.string.payStore), result.seller_name)
                        findViewById<TextView>(R.id.tv_pay_confirm_violation_code).text = String.format(getString(R.string.payCodeNo), result.bill_no)
                        findViewById<TextView>(R.id.tv_pay_confirm_time).text = String.format(getString(R.string.payBillTime), result.bill_time)
                    }

                    // The loop breaks after its first pass, so only the first entry of
                    // accept_pay_arr becomes accept_pay; a null or empty array leaves accept_pay
                    // unchanged.
                    for (it in result.accept_pay_arr.orEmpty()) {
                        orderDetail?.accept_pay = it
                        break
                    }
                }
            }, {
                // Finishing must happen on main.
                withContext(Dispatchers.Main) {
                    finish()
                }
            })
        }
    }

    /**
     * Requests a single high-accuracy fix. The listener stores coordinates only when errorCode is
     * 0, and stops the client on every callback, so a failed fix leaves 0.0 and is not retried
     * here.
     */
    private fun initLocation() {
        val client = AMapLocationClient(this)
        client.setLocationOption(AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy).setOnceLocation(true)
                .setOnceLocationLatest(true))
        client.setLocationListener { location ->
            if (location != null && location.errorCode == 0) {
                longitude = location.longitude
                latitude = location.latitude
            }
            client.stopLocation()
        }
        client.startLocation()
        // Stored after start so that onPause and onDestroy can reach the client.
        locationClient = client
    }

    /**
     * Handles the return from CouponListActivity, which btn_coupon starts with request code 10.
     */
    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 10 with data is handled, so any other return, such as a plain back
        // press, leaves bonusId and the label untouched.
        if (requestCode == 10 && resultCode == 10 && data != null) {
            //  抵用券计算

            bonusId = data.getStringExtra("bonus_id") ?: ""
            // An empty bonus_id means the user chose no coupon: the list is fetched again, page 1
            // with up to 1000 entries, so the label can show how many coupons are usable.
            if (bonusId.isEmpty()) {
                launchWithLifecycle {
                    PaymentApi.instance.fetchUsableBonus(1, 1000, intent.getIntExtra("bill_type", -1), intent.getIntExtra("seller_id", -1),
                            intent.getIntExtra("order_id", -1), intent.getStringExtra("canyin_apply"), payType?.pay_code ?: "0").request({ result, _ ->
                        if (null != result && result.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                if (result.isNotEmpty()) {
                                    findViewById<TextView>(R.id.tv_coupon).text = "可用${result.size}张"
                                    findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                                    findViewById<TextView>(R.id.tv_coupon).setTextColor(getResColor(R.color.textButton))
                                    findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeVisible()
                                } else {
                                    findViewById<TextView>(R.id.tv_coupon).text = "无优惠券"
                                    findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.color.colorContent)
                                    findViewById<TextView>(R.id.tv_coupon).setTextColor(getResColor(R.color.textGray))
                                    findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeGone()
                                }
                            }
                        }
                    }, { e ->
                        if (e.code == -2) {
                            // Error code -2 is shown as "no coupons"; any other error changes
                            // nothing.
                            withContext(Dispatchers.Main) {
                                findViewById<TextView>(R.id.tv_coupon).text = "无优惠券"
                                findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.color.colorContent)
                                findViewById<TextView>(R.id.tv_coupon).setTextColor(getResColor(R.color.textGray))
                                findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeGone()
                            }
                        }
                    })
                }
            } else {
                // For a chosen coupon, the label is built from its type and value, for example
                // type "1" with value 10 gives "10元代金券", and it is drawn in the highlight colour
                // with the arrow hidden.
                val bonusValue = data.getStringExtra("bonus_value")
                when (data.getStringExtra("bonus_type")) {
                    "1" -> findViewById<TextView>(R.id.tv_coupon).text = bonusValue + "元代金券"
                    "2" -> findViewById<TextView>(R.id.tv_coupon).text = bonusValue + "折折扣券"
                    "3" -> findViewById<TextView>(R.id.tv_coupon).text = bonusValue + "元满减券"
                }
                findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.color.colorContent)
                findViewById<TextView>(R.id.tv_coupon).setTextColor(Color.parseColor("#FF461B"))
                findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeGone()
            }
            // false only recomputes the price with the new bonusId; passing true would fetch the
            // coupon list again and could rewrite the label set above.
            getMoney(false)
        }
    }

    /**
     * Applies only when the screen was opened with type "pay", as the mini-program "999" path
     * does. That dialog has a single button, which opens OrderDetailActivity for the same
     * bill_type and order_id.
     */
    override fun onBackPressed() {
        if (intent.getStringExtra("type") == "pay") {
            val dialog = NormalDialog(this)
            dialog.content("您的订单还未支付，快去订单列表操作吧")
            dialog.isTitleShow(false)
            dialog.btnNum(1)
            dialog.contentGravity(Gravity.CENTER)
            dialog.btnText(*arrayOf("查看订单"))
            dialog.titleTextSize(23f)
            dialog.showAnim(BounceTopEnter())
            dialog.btnTextColor(*intArrayOf(getResColor(R.color.colorAccent)))
            dialog.dismissAnim(SlideBottomExit())
            dialog.show()
            dialog.setOnBtnClickL(object : OnBtnClickL {
                override fun onBtnClick() {
                    dialog.dismiss()
                    launchWithLifecycle {
                        // The navigation waits 1000 ms after the dialog is dismissed.
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            startActivity(OrderDetailActivity::class.java) {
                                it.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
                                it.putExtra("order_id", intent.getIntExtra("order_id", -1))
                            }
                            // Close everything above the main screen
                            for (activity in AppManager.instance.activityStack) {
                                // Every activity in the stack whose class is not MainActivity is
                                // finished, this one included.
                                if (activity.javaClass != MainActivity::class.java) {
                                    activity.finish()
                                }
                            }
                        }
                    }
                }
            })
        } else {
            super.onBackPressed()
        }
    }


    /**
     * The WXEntryActivity callback is set on the class and captures this activity, so it is
     * cleared here; otherwise a late mini-program result would reach a destroyed screen.
     */
    override fun onDestroy() {

        locationClient?.onDestroy()
        WXEntryActivity.setCallback(null)
        super.onDestroy()
    }

    /**
     * Nothing restarts location in onResume, so a fix still pending at pause time is not retried.
     */
    override fun onPause() {
        locationClient?.stopLocation()
        super.onPause()
    }

    /**
     * Runs on every resume, including returns from the coupon list and the payment apps, so the
     * wallet figures and GetDataCoroutine's loads are refreshed each time.
     */
    override fun onResume() {
        super.onResume()
        showTipLoading("获取养车券信息，请稍后")
        launchWithLifecycle {
            MainApi.instance.centerBase().request(
                { centerBaseEntity, _ ->
                    withContext(Dispatchers.Main) {
                        // A missing or non-numeric balance becomes 0.0, which pay code "6" treats
                        // as not loaded yet.
                        val balance = centerBaseEntity?.balance?.toDoubleOrNull() ?: 0.0
                        this@PayConfirmActivity.balance = balance

                        // check_num goes through the same fallback, with 0.0 when it is not a
                        // number.
                        val disNum = centerBaseEntity?.check_num?.toDoubleOrNull() ?: 0.0
                        discountMoney = disNum
                    }
                },
                { },
                { hideTipLoading() }
            )

            // A failed gold-price request is ignored, so balance2 keeps its previous value, which
            // starts at 0.0.
            CheckOrderApi.instance.getGoldPrice().request(
                { checkOrderEnity, _ ->
                    withContext(Dispatchers.Main) {
                        val payNum = checkOrderEnity?.pay_num ?: 0.0
                        balance2 = payNum
                    }
                },
                { }
            )

        }

        // Launched after the two wallet requests above have been started.
        applyOrientation()
    }


    /**
     * Uses the base title bar with its divider line hidden.
     */
    override fun createTitleBar(): TitleBar? = super.createTitleBar()?.apply {
        setDividerVisible(false)
    }

    /**
     * Marks PayTypePref as 3 before either dialog opens. Both dialogs get the same arguments under
     * the fragment tag "pay"; FingerprintPayFlag "1" picks the fingerprint dialog, and any other
     * value picks the password dialog.
     */
    private fun showPayDialog(enity: PayTypesEnity) {
        PayTypePref.setValue(3)
        if (FingerprintPayFlag.getValue() == "1") {
            // 支持指纹支付时弹出指纹支付弹框
            fingerprintPayDialog = FingerprintPayDialog().apply {
                arguments = Bundle().apply {
                    putString("seller_id", "${orderDetail?.seller_id}")
                    putString("orderNo", orderDetail?.order_sn)
                    putString("orderId", "${orderDetail?.order_id}")
                    putString("bill_type", "${intent.getIntExtra("bill_type", -1)}")
                    putString("pay_id", enity.pay_code)
                    putDouble("longitude", longitude)
                    putDouble("latitude", latitude)
                    // pay() only sends codes "1", "4" and "6" here, so the else branch serves "6":
                    // it pays balance2 with no coupon. For example, balance2 3.5 gives money "3.5"
                    // and an empty bonus_id.
                    when (enity.pay_code) {
                        "1", "4" -> {
                            putString("money", amount)
                            putString("bonus_id", bonusId)
                        }
                        else -> {
                            putString("money", "${balance2}")
                            putString("bonus_id", "")
                        }
                    }
                }
            }
            fingerprintPayDialog?.show(supportFragmentManager, "pay")
        } else {
            payFragmentDialog = PayFragmentDialog().apply {
                arguments = Bundle().apply {
                    putString("seller_id", "${orderDetail?.seller_id}")
                    putString("orderNo", orderDetail?.order_sn)
                    putString("orderId", "${orderDetail?.order_id}")
                    putString("bill_type", "${intent.getIntExtra("bill_type", -1)}")
                    putString("pay_id", enity.pay_code)
                    putDouble("longitude", longitude)
                    putDouble("latitude", latitude)
                    when (enity.pay_code) {
                        "1", "4" -> {
                            putString("money", amount)
                            putString("bonus_id", bonusId)
                        }
                        else -> {
                            putString("money", "${balance2}")
                            putString("bonus_id", "")
                        }
                    }
                }
            }
            payFragmentDialog?.show(supportFragmentManager, "pay")
        }
    }

    /**
     * Sets up the list, clears any leftover mini-program callback and attaches all listeners
     * before starting location and the order load.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        recycler_pay_way_view.layoutManager = LinearLayoutManager(this)
        recycler_pay_way_view.adapter = payWayAdapter
        WXEntryActivity.setCallback(null)
        // While the order is still loading, the button only shows a toast. Request code 10 pairs
        // with onActivityResult, and a null payType sends pay_id "0".
        btn_coupon.setOnClickListener {
            when (orderDetail) {
                null -> showToastAt("正在获取您的订单信息，请耐心等待")
                else -> this@PayConfirmActivity.startActivityForResult(CouponListActivity::class.java, 10) {
                    it.putExtra("bill_type", this@PayConfirmActivity.intent.getIntExtra("bill_type", -1))
                    it.putExtra("seller_id", orderDetail?.seller_id)
                    it.putExtra("order_id", this@PayConfirmActivity.intent.getIntExtra("order_id", -1))
                    it.putExtra("sellerName", orderDetail?.seller_name)
                    it.putExtra("canyin_apply", this@PayConfirmActivity.intent.getStringExtra("canyin_apply"))
                    it.putExtra("pay_id", payType?.pay_code ?: "0")
                }
            }
        }
        // Either switch position recomputes the amounts and refetches coupons; getMoney and the
        // order requests read the switch as "1" or "0".
        check_box.setOnCheckedChangeListener { _, _ ->
            refreshPayMoney()
        }
        // The throttle drops rapid repeat taps. An empty pay-way list makes the button do nothing,
        // and otherwise the item at selectedPosition is paid.
        btn_pay.setOnClickListener {
            ClickThrottle.throttle {
                if (payWayAdapter.data.isNotEmpty()) {
                    pay(payWayAdapter.data[payWayAdapter.selectedPosition] as PayTypesEnity)
                }
            }
        }
        // payType changes first, so it is already switched even when the "6" branch returns early;
        // on bill_type 3, every switch also drops the selected coupon.
        payWayAdapter.setItemClickListener { position ->
            payType = payWayAdapter.data[position] as PayTypesEnity?
            if (intent.getIntExtra("bill_type", -1) == 3) {
                bonusId = ""
            }
            val payIds = (payWayAdapter.data[position] as PayTypesEnity).pay_code
            when (payIds) {
                "1", "2", "3", "4", "7", "8" -> {
                    tv_discounts.makeGone()
                    btn_coupon.makeGone()
                    refreshPayMoney()
                }
                "6" -> {
                    // A balance of 0.0 is read as not loaded yet, so the price area is left as it
                    // was.
                    if (balance == 0.0) {
                        showToastAt("正在获取本日检车金数量")
                        return@setItemClickListener
                    }
                    // For code "6", the price area shows the balance in grams (克) in place of a
                    // currency amount, and nothing is recomputed.
                    tv_money.setSpannedText(balance.toString().styled { }.apply { append("克".styled { }) })
                    tv_discounts.makeGone()
                    btn_coupon.makeGone()
                    tv_bottom_money.text = "${balance}克"
                }
            }
        }
        initLocation()
        initParallaxBack()
    }

    /**
     * The "SUCCESS" entry is parsed as a boolean. Only true opens PayResultActivity; a missing or
     * false value re-queries the order and passes ERRORMSG on for the failure toast.
     */
    override fun onPayResult(result: Map<String, String>) {
        printLog(result)
        val str = result["SUCCESS"]
        if (str != null && java.lang.Boolean.parseBoolean(str)) {
            startActivity(PayResultActivity::class.java)
            finish()
        } else {
            ccbPayErrorQueryOrder(intent.getIntExtra("bill_type", -1), intent.getIntExtra("order_id", -1), result["ERRORMSG"])
        }
    }

    /**
     * Errors take the same re-query path, so a payment that completed despite the error still
     * reaches the result page.
     */
    override fun onPayError(errorMsg: String?) {
        ccbPayErrorQueryOrder(intent.getIntExtra("bill_type", -1), intent.getIntExtra("order_id", -1), errorMsg)
    }

    // The CCB SDK reports through CcbPayResultListener; its two callbacks take the same paths as
    // onPayResult and onPayError.
    override fun onSuccess(result: Map<String, String>) = onPayResult(result)

    override fun onFailed(msg: String?) = onPayError(msg)

    /**
     * Run on every resume after the wallet requests are sent: loads the bill, the pay ways and
     * the usable coupons (GetDataCoroutine).
     */
    private fun applyOrientation() {
        launchWithLifecycle(block = GetDataCoroutine(this))
    }

    /**
     * Takes the pay way the adapter has selected as the current one, then recomputes the amounts
     * and the usable coupons for it.
     */
    internal fun refreshPayInfo() {
        // This method requires a non-empty adapter list, because it indexes at selectedPosition;
        // loadPayTypesCoroutine checks this before calling it.
        payType = payWayAdapter.data[payWayAdapter.selectedPosition]
        refreshPayMoney()
    }

    // Recomputes the amounts for the current pay way and broker switch, and the coupons with them.
    private fun refreshPayMoney() {
        getMoney(true)
    }

    // Designated-driver order (bill_type 9): kept as the order to pay, and its prices shown.
    suspend fun showOrderInfo(order: OrderDetailEntity?) {
        orderDetail = order
        priceDisplayCoroutine(this, order)
    }

    // Bill of the other types: its prices are shown; the order itself comes from initParallaxBack.
    suspend fun showBillInfo(bill: OrderDetailEntity?) {
        priceDisplayCoroutine(this, bill)
    }

    suspend fun showPayTypes(payTypes: List<PayTypesEnity>?) {
        // The adapter can only be changed on main.
        withContext(Dispatchers.Main) { setAdapterData(payTypes) }
    }

    suspend fun showUsableBonus(bonusList: List<UsableBonusEnity>?) {
        bonusList(bonusList, 0)
    }



    /**
     * Checks run in this order: order loaded, voucher-only rule, then the per-code flow. Each
     * check that fails returns before any request is sent.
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
                    var balance: Boolean = false
                    // Bill_type 3 measures the balance against the order's payable amount, and any
                    // other bill type measures it against amount; for example, a balance of 20
                    // against amount "30.00" is short.
                    if (intent.getIntExtra("bill_type", -1) == 3) {
                        balance = this@PayConfirmActivity.balance < (orderDetail?.payable?.toDoubleOrNull() ?: 0.0)
                    } else {
                        balance = this@PayConfirmActivity.balance < amount.toDouble()
                    }
                    // Only code "1" reacts to a short balance: it returns after offering a
                    // recharge, so no pay dialog opens. Codes "4" and "6" continue even when the
                    // balance is short.
                    if (balance && payWay.pay_code == "1") {
                        return AlertDialog.Builder(this@PayConfirmActivity)
                            .setTitle("温馨提示")
                            .setMessage("养车券剩余不足，请前往购买")
                            .setPositiveButton("是") { dialog: DialogInterface, _: Int ->
                                checkLoginStatus(this@PayConfirmActivity) {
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
                    // Any IsPaypwsPref value other than 1 means no pay password is set; the user
                    // is sent to set one with type "set", and the payment stops there.
                    if (IsPaypwsPref.getValue() != 1) {
                        showToastAt("请设置支付密码")
                        val intent = Intent(this@PayConfirmActivity, SettingPayPasswrodActivity::class.java).apply {
                            putExtra("type", "set")
                        }
                        return startActivity(intent)
                    }
                    // For bill_type 3, code "4" first needs confirmation that the discount is
                    // lower without the voucher; cancelling ends the flow.
                    if (intent.getIntExtra("bill_type", -1) == 3 && payWay.pay_code == "4"){
                        val dialog = NormalDialog(this@PayConfirmActivity)
                        dialog.content("非养车券支付优惠降低，确认支付吗？")
                        dialog.style(1)
                        dialog.btnNum(2)
                        dialog.btnTextColor(
                            *intArrayOf(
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
                        dialog.btnText(*arrayOf("取消", "确认"))
                        dialog.titleTextSize(23.0f)
                        dialog.showAnim(BounceTopEnter())
                        dialog.dismissAnim(SlideBottomExit())
                        dialog.show()

                        // The listeners pair with the button texts in order: the first one only
                        // dismisses, and the second dismisses and opens the pay dialog.
                        dialog.setOnBtnClickL(*arrayOf(OnBtnClickL { dialog.dismiss() }, object : OnBtnClickL{
                            override fun onBtnClick() {
                                dialog.dismiss()
                                showPayDialog(payWay)
                            }
                        }))
                        return
                    }
                    showPayDialog(payWay)
                }
                "7" ->{
                    // CCB payment; bill_type 3 first asks for the same lower-discount
                    // confirmation.
                    if (intent.getIntExtra("bill_type", -1) == 3){
                        val dialog = NormalDialog(this@PayConfirmActivity)
                        dialog.content("非养车券支付优惠降低，确认支付吗？")
                        dialog.style(1)
                        dialog.btnNum(2)
                        dialog.btnTextColor(
                            *intArrayOf(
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
                        dialog.btnText(*arrayOf("取消", "确认"))
                        dialog.titleTextSize(23.0f)
                        dialog.showAnim(BounceTopEnter())
                        dialog.dismissAnim(SlideBottomExit())
                        dialog.show()

                        dialog.setOnBtnClickL(*arrayOf(OnBtnClickL { dialog.dismiss() }, object : OnBtnClickL{
                            override fun onBtnClick() {
                                dialog.dismiss()
                                showTipLoading("正在跳转第三方支付，请等待")
                                launchWithLifecycle {
                                    // The server uses different bill-type codes: 7, 8 and 9 map to
                                    // 27, 32 and 31, and any other value adds 20, so bill_type 3
                                    // becomes 23 and a missing extra (-1) becomes 19.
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
                                    // The switch state is sent as on: "1" when checked, otherwise
                                    // "0".
                                    val on = if (findViewById<SwitchButton>(R.id.check_box).isChecked) "1" else "0"
                                    // After confirmation the platform argument is "android", while
                                    // the branch without a dialog sends an empty string.
                                    PaymentApi.instance.createOrderElse(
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
                                                // Pay type 7 and the order, bill and seller ids are
                                                // written to preferences before the SDK starts, so
                                                // they outlast this activity.
                                                PayTypePref.setValue(7)
                                                PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                                PayBillTypePref.setValue(bill_type.toString())
                                                PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
                                                withContext(Dispatchers.Main) {
                                                    // The SDK receives the server's parameter string as
                                                    // it is and reports back through onSuccess or
                                                    // onFailed on this activity.
                                                    val pay = CcbPayPlatform.Builder()
                                                    pay.setActivity(this@PayConfirmActivity as Activity)
                                                    pay.setListener(this@PayConfirmActivity as CcbPayResultListener)
                                                    pay.setParams(entity.str)
                                                    pay.setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                                                    pay.build().pay()
                                                }
                                            } else {
                                                // An empty or missing parameter string ends with a
                                                // failure toast and no SDK call; hideTipLoading runs
                                                // in the last handler in every case.
                                                showErrorToast("支付失败")
                                            }
                                        },
                                        { },
                                        { hideTipLoading() })
                                }
                            }
                        }))
                    }else{
                        // Same CCB flow without the confirmation dialog, and with an empty
                        // platform argument.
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
                            PaymentApi.instance.createOrderElse(
                                amount,
                                orderSn,
                                payWay.pay_code,
                                billType.toInt(),
                                longitude,
                                bonusId,
                                latitude,
                                "",
                                on
                            ).request(
                                { entity, _ ->
                                    if (entity != null && !entity.str.isNullOrEmpty()) {
                                        PayTypePref.setValue(7)
                                        PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                        PayBillTypePref.setValue(bill_type.toString())
                                        PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
                                        withContext(Dispatchers.Main) {
                                            val pay = CcbPayPlatform.Builder()
                                            pay.setActivity(this@PayConfirmActivity as Activity)
                                            pay.setListener(this@PayConfirmActivity as CcbPayResultListener)
                                            pay.setParams(entity.str)
                                            pay.setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                                            pay.build().pay()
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
                    // WeChat app payment; bill_type 3 first asks for the lower-discount
                    // confirmation.
                    if (intent.getIntExtra("bill_type", -1) == 3){
                        val dialog = NormalDialog(this@PayConfirmActivity)
                        dialog.content("非养车券支付优惠降低，确认支付吗？")
                        dialog.style(1)
                        dialog.btnNum(2)
                        dialog.btnTextColor(
                            *intArrayOf(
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
                        dialog.btnText(*arrayOf("取消", "确认"))
                        dialog.titleTextSize(23.0f)
                        dialog.showAnim(BounceTopEnter())
                        dialog.dismissAnim(SlideBottomExit())
                        dialog.show()

                        dialog.setOnBtnClickL(*arrayOf(OnBtnClickL { dialog.dismiss() }, object : OnBtnClickL{
                            override fun onBtnClick() {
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
                                    PaymentApi.instance.createOrderElse(
                                        amount,
                                        orderSn,
                                        payWay.pay_code,
                                        billType.toInt(),
                                        longitude,
                                        bonusId,
                                        latitude,
                                        "",
                                        on
                                    ).request(
                                        { entity, _ ->
                                            PayTypePref.setValue(5)
                                            // The values are stored even if the response is null;
                                            // launchWxPay then refuses the missing fields, and
                                            // PayTypePref stays at 5.
                                            PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                            PayBillTypePref.setValue(bill_type.toString())
                                            PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
                                            // When every field is present, launchWxPay overwrites
                                            // PayTypePref with 2 before sending.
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
                        // Same WeChat flow without the confirmation dialog.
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
                            PaymentApi.instance.createOrderElse(
                                amount,
                                orderSn,
                                payWay.pay_code,
                                billType.toInt(),
                                longitude,
                                bonusId,
                                latitude,
                                "",
                                on
                            ).request(
                                { entity, _ ->
                                    PayTypePref.setValue(5)
                                    PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                    PayBillTypePref.setValue(bill_type.toString())
                                    PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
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
                        // Alipay payment with the same bill_type 3 confirmation; here the switch
                        // value is computed inline.
                        val dialog = NormalDialog(this@PayConfirmActivity)
                        dialog.content("非养车券支付优惠降低，确认支付吗？")
                        dialog.style(1)
                        dialog.btnNum(2)
                        dialog.btnTextColor(
                            *intArrayOf(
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
                        dialog.btnText(*arrayOf("取消", "确认"))
                        dialog.titleTextSize(23.0f)
                        dialog.showAnim(BounceTopEnter())
                        dialog.dismissAnim(SlideBottomExit())
                        dialog.show()

                        dialog.setOnBtnClickL(*arrayOf(OnBtnClickL { dialog.dismiss() }, object : OnBtnClickL{
                            override fun onBtnClick() {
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
                                    PaymentApi.instance.createOrderElse(
                                        amount,
                                        orderSn,
                                        payWay.pay_code,
                                        billType.toInt(),
                                        longitude,
                                        bonusId,
                                        latitude,
                                        "",
                                        if (findViewById<SwitchButton>(R.id.check_box).isChecked) "1" else "0"
                                    ).request(
                                        { entity, _ ->
                                            PayTypePref.setValue(5)
                                            PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                            PayBillTypePref.setValue(bill_type.toString())
                                            PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
                                            // A missing order string is passed as "", and
                                            // PayTypePref stays at 5 for this way.
                                            AliPay(this@PayConfirmActivity).pay(entity?.str ?: "", "pay")
                                        },
                                        { },
                                        { hideTipLoading() })
                                }
                            }
                        }))
                    } else {
                        // Same Alipay flow without the confirmation dialog.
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
                            PaymentApi.instance.createOrderElse(
                                amount,
                                orderSn,
                                payWay.pay_code,
                                billType.toInt(),
                                longitude,
                                bonusId,
                                latitude,
                                "",
                                on
                            ).request(
                                { entity, _ ->
                                    PayTypePref.setValue(5)
                                    PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                    PayBillTypePref.setValue(bill_type.toString())
                                    PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
                                    AliPay(this@PayConfirmActivity).pay(entity?.str ?: "", "pay")
                                },
                                { },
                                { hideTipLoading() })
                        }
                    }
                }

                "10", "8" -> {
                    // Codes "10" and "8" pay inside a WeChat mini program; the amount is not
                    // computed on the device, and everything goes in the launch path.
                    if (intent.getIntExtra("bill_type", -1) == 3){
                        val dialog = NormalDialog(this@PayConfirmActivity)
                        dialog.content("非养车券支付优惠降低，确认支付吗？")
                        dialog.style(1)
                        dialog.btnNum(2)
                        dialog.btnTextColor(
                            *intArrayOf(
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
                        dialog.btnText(*arrayOf("取消", "确认"))
                        dialog.titleTextSize(23.0f)
                        dialog.showAnim(BounceTopEnter())
                        dialog.dismissAnim(SlideBottomExit())
                        dialog.show()

                        dialog.setOnBtnClickL(*arrayOf(OnBtnClickL { dialog.dismiss() }, object : OnBtnClickL{
                            override fun onBtnClick() {
                                dialog.dismiss()
                                //微信小程序支付
                                WXEntryActivity.setCallback(object:
                                    OnWxPayResultListener {
                                    // The callback must be in place before the request is sent.
                                    // Result "1" stores pay type 8 with the ids, then opens the
                                    // result page. Result "999" reopens this screen with type
                                    // "pay", so back leads to the order; any other result is
                                    // ignored.
                                    override fun onResult(baseResp: String?, errStr: String?, transaction: String?) {
                                        when (baseResp) {
                                            "1" -> {
                                                showInfoToast("支付成功")
                                                PayTypePref.setValue(8)
                                                PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                                PayBillTypePref.setValue(intent.getIntExtra("bill_type", -1).toString())
                                                PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
                                                this@PayConfirmActivity.startActivity(PayResultActivity::class.java)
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
                                showTipLoading("正在跳转第三方支付，请等待")
                                // A fresh API instance is made for each launch; the app id and
                                // mini-program user name are literal strings.
                                val wxApi = WXAPIFactory.createWXAPI(this@PayConfirmActivity, "YOUR_WX_APP_ID")
                                val req = WXLaunchMiniProgram.Req()
                                // billType is lazy, so the mapping runs when the path string first
                                // reads it; the mapping is the same one used for order creation.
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
                                // The two paths differ only in the trailing on flag; each one
                                // carries the coordinates, amount, order_sn, mapped bill type,
                                // bonus, pay code and the stored token as query values.
                                if (findViewById<SwitchButton>(R.id.check_box).isChecked) {
                                    req.path =
                                        "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${
                                            bonusId
                                        }&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.getValue()}&on=1"
                                } else {
                                    req.path =
                                        "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${
                                            bonusId
                                        }&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.getValue()}&on=0"
                                }
                                // Debuggable builds launch mini-program type 2 and all other
                                // builds type 0.
                                req.miniprogramType =
                                    if (isDebuggable()) 2
                                    else 0
                                wxApi.sendReq(req)
                                // The loading tip hides as soon as the request is sent, and the
                                // outcome arrives later through the callback set above.
                                hideTipLoading()
                            }
                        }))
                    } else {
                        // Same mini-program launch without the confirmation dialog; here the
                        // loading tip is shown before the callback is registered.
                        showTipLoading("正在跳转第三方支付，请等待")
                        //微信小程序支付
                        WXEntryActivity.setCallback(object:
                            OnWxPayResultListener {
                            override fun onResult(baseResp: String?, errStr: String?, transaction: String?) {
                                when (baseResp) {
                                    "1" -> {
                                        showInfoToast("支付成功")
                                        PayTypePref.setValue(8)
                                        PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                        PayBillTypePref.setValue(intent.getIntExtra("bill_type", -1).toString())
                                        PaySellerIdPref.setValue(intent.getIntExtra("seller_id", -1).toString())
                                        this@PayConfirmActivity.startActivity(PayResultActivity::class.java)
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
                                "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${bonusId}&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.getValue()}&on=1"
                        } else {
                            req.path =
                                "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${amount}&order_sn=${orderDetail?.order_sn}&bill_type=${billType}&bonus_id=${bonusId}&pay_id=${payWay.pay_code}&type=order&token=${TokenPref.getValue()}&on=0"
                        }
                        req.miniprogramType =
                            if (isDebuggable()) 2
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

    /**
     * Every field must be non-null, or only a toast is shown. The app id is registered before the
     * PayReq is sent, and the Int timestamp is sent as its decimal string, for example 123 becomes
     * "123".
     */
    private fun launchWxPay(
        appId: String?,
        nonceStr: String?,
        packageValue: String?,
        partnerId: String?,
        prepayId: String?,
        sign: String?,
        timeStamp: Int?
    ) {
        // Every field must be non-null or no request is sent. PayTypePref then keeps whatever the
        // caller stored.
        if (appId == null  || nonceStr == null || packageValue == null || partnerId == null || prepayId == null || sign == null || timeStamp == null) {
            return showErrorToast("支付环境异常")
        }
        PayTypePref.setValue(2)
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
        req.timeStamp = timeStamp.toString()
        iwxapi.sendReq(req)
    }



    // Loads the computed order amounts and, when isDeduct is true, the coupons that can be used.
    @SuppressLint("SetTextI18n")
    fun getMoney(isDeduct: Boolean?) {
        // The price request reads the switch and the adapter's selected code at launch. getOrNull
        // sends "0" when the list is empty, and a missing seller_id sends 0.
        launchWithLifecycle {
            val request = PaymentApi.instance.orderCompute(
                orderDetail?.seller_id ?: 0,
                intent.getIntExtra("order_id", -1),
                bonusId,
                intent.getIntExtra("bill_type", -1),
                payWayAdapter.data.getOrNull(payWayAdapter.selectedPosition)?.pay_code ?: "0",
                if (check_box.isChecked) "1" else "0"
            )
            request.request({ result, _ ->
                if (result != null) {
                    withContext(Dispatchers.Main) {
                        tv_discounts.text = "已优惠${result.preferen}元"
                        // Bill_type 9 keeps the amount set by showOrderInfo, so the computed cash
                        // only updates the display there.
                        if (intent.getIntExtra("bill_type", -1) != 9) {
                            amount = result.cash?.toString() ?: "0.00"
                        }
                        deductibleAmount = result.preferen.toString()
                        // Cash is rounded HALF_UP to two places for both labels, so 9.995 shows as
                        // 10.00; a null or non-numeric value shows 0.00.
                        tv_money.setSpannedText(
                            "￥".styled { }
                                .append((result.cash?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toString() ?: "0.00")
                                    .styled { })
                        )//显示金额
                        tv_bottom_money.setSpannedText("￥".styled { }
                            .append((result.cash?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toString() ?: "0.00")
                            .styled { }))//显示需要支付的金额
                        // The voucher hint is written only when quan is a number above 0;
                        // otherwise the label keeps whatever it showed before.
                        if (result.quan?.toDoubleOrNull()
                            != null && result.quan!!.toDouble() > 0
                        ) {
                            tv_collocation_yangche.setSpannedText("可用"
                                .styled { }
                                .append(BigDecimal(result.quan).setScale(2, RoundingMode.HALF_UP).toString().styled {
                                    color(getResColor(R.color.red_800_color_code))
                                })
                                .append("元养车券"
                                    .styled { })
                            )
                        }
                    }
                }
            },
                { })
        }

        // isDeduct must not be null; false skips the coupon refresh, as onActivityResult does
        // after a choice.
        if (isDeduct!!) {
            launchWithLifecycle {
                // Here payType's code is passed as-is, even when null, unlike the coupon calls
                // that default it to "0".
                val request = PaymentApi.instance.fetchUsableBonus(
                    1,
                    1000,
                    intent.getIntExtra("bill_type", -1),
                    intent.getIntExtra("seller_id", -1),
                    intent.getIntExtra("order_id", -1),
                    intent.getStringExtra("canyin_apply"),
                    payType?.pay_code
                )
                request.request(
                    { result, _ ->
                        if (result.isNullOrEmpty()) {
                            return@request
                        }
                        withContext(Dispatchers.Main) {
                            var isHadCoupon = false//未使用优惠券
                            // On bill_type 3 the selected coupon is never matched, so isHadCoupon
                            // stays false and the block below clears bonusId.
                            if (intent.getIntExtra("bill_type", -1) != 3) {
                                result.forEach { bonus ->
                                    if (bonus.bonus_id == bonusId) {
                                        when (bonus.bonus_type) {
                                            "1" -> tv_coupon.text = "${bonus.bonus_value}元代金券"
                                            "2" -> tv_coupon.text = "${bonus.bonus_value}折折扣券"
                                            "3" -> tv_coupon.text = "${bonus.bonus_value}元满减券"
                                        }
                                        ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                                        tv_coupon.setTextColor(getResColor(R.color.textButton))
                                        iv_pay_confirm_start.visible()
                                        isHadCoupon = true
                                    }
                                }
                            }
                            // When the selection is gone, the label shows the usable count, and
                            // the next computation sends no coupon.
                            if (!isHadCoupon) {
                                bonusId = ""
                                if (result.isNotEmpty()) {
                                    tv_coupon.text = "可用${result.size}张"
                                    ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                                    tv_coupon.setTextColor(getResColor(R.color.textButton))
                                    iv_pay_confirm_start.visible()
                                } else {
                                    tv_coupon.text = "无优惠券"
                                    ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                                    tv_coupon.setTextColor(getResColor(R.color.textGray))
                                    iv_pay_confirm_start.gone()
                                }
                            }
                        }
                    },
                    { e ->
                        if (e.code == -2) {
                            withContext(Dispatchers.Main) {
                                bonusId = ""
                                tv_coupon.text = "无优惠券"
                                ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                                tv_coupon.setTextColor(getResColor(R.color.textGray))
                                iv_pay_confirm_start.gone()
                            }
                        }
                    })
            }
        }
    }

    // After a CCB payment error, waits a second and queries the order again;
    // an order still in status 0 is treated as a failed payment.
    private fun ccbPayErrorQueryOrder(orderId: Int, orderType: Int, errorMessage: String?) {
        // The first argument receives bill_type and the second order_id, as the callers pass them,
        // which matches the argument order used in initParallaxBack. After 1000 ms the order is
        // loaded again.
        showTipLoading()
        launchWithLifecycle {
            delay(1000)
            val api = MainApi.instance.getOrderDetail(orderId, orderType, longitude, latitude)
            api.request({ it, _ ->
                val orderSatusTemp = it?.order_status ?: -2
                // Logs the status, or -2 when the order or its status is missing.
                printLog(orderSatusTemp)
                // Status 0 throws a LoadResult with state UNKNOWN instead of navigating; any other
                // status, including a missing one, opens the result page.
                if (it?.order_status == 0) {
                    throw LoadResult(LoadResult.LoadState.UNKNOWN)
                }

                withContext(Dispatchers.Main) {
                    this@PayConfirmActivity.startActivity(PayResultActivity::class.java)
                    finish()
                }
            }, {
                // Shows the SDK's message, or "支付失败" when that message is null.
                showToastAt(errorMessage ?: "支付失败")
            }, {
                // The loading tip from the start of this method is hidden here.
                hideTipLoading()
            })
        }
    }

}
