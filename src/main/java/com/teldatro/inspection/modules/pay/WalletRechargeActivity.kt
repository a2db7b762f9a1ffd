/*
 * Runs the wallet top-up screen, where the user picks a top-up amount and a payment way and then
 * pays. getData loads the amount list and the payment ways, and showing that data depends on a
 * LoadService that initConfig registers. Tapping an amount selects it, or opens
 * WalletRechargeRandomActivity when the amount is 0. recharge() checks both selections, then sends
 * the order to one of several payment channels chosen by pay_code. Each successful path stores the
 * order number and PayTypePref 1 before it hands off, and the outcome comes back through
 * WXEntryActivity, WXPayEntryActivity or the PayResultCallback methods on this activity.
 */
package com.teldatro.inspection.modules.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout

import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.net.LoadResult.LoadState
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResDimen
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.isDebuggable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.ExpandableLayout
import zenmerix.integrate.widget.TitleBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PayTypePref
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.PayWay
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.WalletRechargeEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.pay.alipay.AliPay
import com.teldatro.inspection.wxapi.WXEntryActivity
import com.teldatro.inspection.wxapi.WXPayEntryActivity

import gateway.pay.sdk.callback.PayResultCallback
import gateway.pay.sdk.client.GateWayPayClient
import gateway.pay.sdk.client.PayConfig

import kotlinx.android.synthetic.main.activity_wallet_recharge.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.text.DecimalFormat

@ContentLayout(R.layout.activity_wallet_recharge)
class WalletRechargeActivity : BaseActivity(), PayResultCallback {
    /**
     * Must be registered in initConfig before any getData(false) call, because that path
     * immediately shows the loading state through it.
     */
    private lateinit var loadService: LoadService<*>
    private val payWayAdapter = PayWay.Adapter()
    private val moneyAdapter = RechargeMoneyAdapter()
    /**
     * Lazy, so the dimension is read only on first scroll, once resources are available; it is
     * reused as the title bar's raised translationZ.
     */
    private val cornerRadius: Float by lazy { getResDimen(R.dimen.d4) }

    /**
     * Hides the title bar divider so that scroll elevation alone separates the bar from the
     * content.
     */
    override fun createTitleBar(): TitleBar? {
        val titleBar = super.createTitleBar()
        titleBar?.setDividerVisible(false)
        return titleBar
    }

    override fun onPostInit(bundle: Bundle?) {
        getData(false)
    }

    /**
     * A missing or null "SUCCESS" entry finishes the screen straight away; only a value that
     * toBoolean reads as true opens PayResultActivity before finishing.
     */
    override fun onPayResult(result: Map<String, String>) {
        val success = result["SUCCESS"]?.toBoolean() ?: return finish()
        if (success) {
            startActivity(PayResultActivity::class.java)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Falls back to a fixed message when the payment client supplies none.
     */
    override fun onPayError(errorMsg: String?) {
        showToast(errorMsg ?: "支付失败")
    }


    /**
     * Stays set once it is created, so at most one WalletRechargeDialog is built for each activity
     * instance.
     */
    var rechargeDialog: WalletRechargeDialog? = null
    /**
     * Clears any earlier mini program callback, then wires the scroll elevation, the two
     * non-scrolling lists, the item clicks, the load-state retry and the clickable agreement text.
     */
    @SuppressLint("SetTextI18n")
    override fun initConfig(bundle: Bundle?) {
        // 清除小程序支付回调
        WXEntryActivity.setCallback(null)
        // translationZ exists only from API 21. At scrollY 0 the bar flattens to 0; otherwise it
        // animates up only while it is still 0, so later scroll events do not restart the
        // animation.
        scroll_view.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (Build.VERSION.SDK_INT >= 21) {
                if (scrollY <= 0)
                    titleBar?.animate()?.translationZ(0f) else {
                    if (titleBar?.translationZ==0f)
                        titleBar?.animate()?.translationZ(applyWindowBackground())
                }
            }
        }

        // Two columns with vertical scrolling turned off, so the outer NestedScrollView scrolls
        // the whole page as one.
        recycler_money_view.layoutManager = object : GridLayoutManager(this, 2) {
            override fun canScrollVertically() = false
        }
        recycler_money_view.adapter = moneyAdapter

        recycler_pay_way_view.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically() = false
        }
        recycler_pay_way_view.adapter = payWayAdapter

        // A child click comes only from ll_random, which convert registers, and it reloads the
        // data with the overlay tip rather than the full-page loading state.
        moneyAdapter.setOnItemChildClickListener { _, _, _ -> getData(true) }
        // An amount of 0 opens the random-amount screen instead of being selected; a null amount
        // gives null from toInt(), so that item is selected like any other.
        moneyAdapter.setOnItemClickListener { _, view, position ->
            val numCoupon = (moneyAdapter.data[position] as WalletRechargeEntity.WalletRechargeItem).amount
            if (numCoupon?.toInt() == 0) {
                startActivity(WalletRechargeRandomActivity::class.java)
            } else {
                moneyAdapter.selectedPosition = position
                launchWithLifecycle {
                    // clickPrice is called only when the last fetch set tip_second above 0, and a
                    // dialog opens only for result "0", using the url from that fetch.
                    if (tip_second > 0) PaymentApi.instance.clickPrice().request({ result, _ ->
                        if (result == "0"&&rechargeDialog==null)
                            rechargeDialog=WalletRechargeDialog().apply {
                                arguments = bundleOf("url" to url)
                                setListener {

                                }
                            }.also {
                                it.show(supportFragmentManager, "show")

                            }
                    }, { error -> showErrorToast(error.message) })

                }
            }
        }

        // The retry action on the error and empty states reloads with the full-page loading state.
        loadService = LoadUtils.getDefault().register(content_view) { getData(false) }

        val spanStringMoney = SpannableStringBuilder()
        spanStringMoney.append("温馨提醒：\n1、1养车券 = 1元人民币\n" +
                "2、养车券可用于支付本平台的任何商品\n" +
                "3、点击立即购买，表示您已同意《购买协议》\n" +
                "4、您用养车券可以到示例商城兑换优质商品。")
        // The span range 55 to 61 is fixed against the appended text, so any edit to that text
        // moves what becomes clickable and coloured.
        spanStringMoney.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                startWebActivity(this@WalletRechargeActivity,
                    "https://api.shop.example//h5/agreement.html","养车券购买协议")
            }
        }, 55, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Uses the same range as the ClickableSpan so that the coloured characters are exactly the
        // tappable ones.
        spanStringMoney.setSpan(ForegroundColorSpan(Color.parseColor("#1296DB")), 55, 61, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the ClickableSpan would draw but would never receive taps.
        tv_wenxintishi.movementMethod = LinkMovementMethod.getInstance()
        tv_wenxintishi.text = spanStringMoney
        tv_title_refresh.setOnClickListener {
            getData(true)
        }
        setupImmersiveStatusBar()
    }

    /**
     * Only wires two click listeners: the close icon collapses activity_layout with animation, and
     * the button starts recharge().
     */
    private fun setupImmersiveStatusBar() {
        iv_activity_close.setOnClickListener { activity_layout.collapse(true) }
        btn_recharge.setOnClickListener { recharge() }
    }
    private fun applyWindowBackground(): Float = cornerRadius

    /**
     * Filled from entity.tip by getData; an empty string when the tip is missing.
     */
    var url :String =""
    /**
     * Filled from entity.tip.second; 0.0 when missing, which turns off the clickPrice check on
     * item taps.
     */
    var tip_second:Double= 0.0
    /**
     * isRefresh chooses the feedback style: true uses the overlay tip and toasts, and false uses
     * the LoadService page states.
     */
    private fun getData(isRefresh: Boolean) {
        if (isRefresh) showTipLoading() else loadService.showCallback(LoadingLoadState::class.java)
        launchWithLifecycle {
            PaymentApi.instance.fetchRecharge().request({ entity, _ ->
                if (entity == null) throw LoadResult(LoadState.EMPTY)
                withContext(Dispatchers.Main) {
                    url=entity.tip?.tip1?:""
                    tip_second=entity.tip?.second?:0.0
                    // A null or empty act_title leaves the banner as it was; it never collapses it
                    // here.
                    if ((entity.act_title ?: "").isNotEmpty()) {
                        activity_layout.expand(false)
                        tv_activity.text = entity.act_title
                    }
                    // A null or empty list keeps the amounts shown earlier rather than clearing
                    // them.
                    if (!entity.list.isNullOrEmpty()) moneyAdapter.setNewData(entity.list)
                    if (isRefresh) hideTipLoading() else loadService.showSuccess()
                }
            }, {
                withContext(Dispatchers.Main) {
                    if (isRefresh) {
                        hideTipLoading();showToast(it.message)
                    } else when (it.state) {
                        LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        LoadState.ERROR_NETWORK ->
                            loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                    }
                }
            })
            // Issued after fetchRecharge in the same coroutine, with its own error toast, so a
            // failure here does not change the page's load state.
            PaymentApi.instance.payTypes("pay", 0).request({ list, _ ->
                withContext(Dispatchers.Main) { payWayAdapter.setNewData(list) }
            }, { showErrorToast(it.message) })
        }
    }

    /**
     * Checks run in order, so each one shows a single message. With no amount selected, all three
     * stay at their defaults and "select amount" wins. A null charge_id becomes -1 and fails the
     * chargeId <= 0 check. getOrNull turns a pay-way position of -1 into null.
     */
    private fun recharge() {
        var position = -1
        var chargeId = -1
        var enity: PayTypesEnity? = null
        if (moneyAdapter.selectedPosition != -1) {
            position = moneyAdapter.selectedPosition
            chargeId = (moneyAdapter.data[position] as WalletRechargeEntity.WalletRechargeItem).charge_id ?: -1
            enity = payWayAdapter.data.getOrNull(payWayAdapter.selectedPosition) as PayTypesEnity?
        }
        when {
            position == -1 -> showErrorToast("请选择购买养车券金额")
            chargeId <= 0 -> showErrorToast("养车券金额不可用")
            enity == null -> showErrorToast("请选择支付方式")
            else -> {
                // The loading tip is a window of this screen, so it is shown here on the main
                // thread rather than inside the coroutine.
                showTipLoading("正在跳转第三方支付，请等待")
                launchWithLifecycle {
                // enity is non-null here because the when above has already handled null. pay_code
                // "8" or "10" launches the mini program, and every other code goes through
                // createOrder.
                when (val type = enity!!.pay_code) {
                    "8","10" -> {
                        // Set before sendReq so the reply has a receiver. Code "2" records the
                        // order and opens the result screen, "999" shows msg and restarts this
                        // screen, and any other code does nothing.
                        WXEntryActivity.setCallback { code, msg, orderNo ->
                            if(code=="2") {
                                showInfoToast("支付成功")
                                PayOrderIdPref.setValue(orderNo)
                                PayTypePref.setValue(1)
                                startActivity(PayResultActivity::class.java)
                            }else if(code=="999"){
                                showErrorToast(msg)
                                startActivity(WalletRechargeActivity::class.java)
                                finish()
                            }

                        }
                        var iwxapi: IWXAPI = WXAPIFactory.createWXAPI(this@WalletRechargeActivity, "YOUR_WX_APP_ID")
                        val req = WXLaunchMiniProgram.Req()
                        req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                        // The mini program receives the charge id, the pay code, a fixed type of
                        // recharge and the current token as query parameters.
                        req.path ="pages/orderModule/payLoading/payLoading?id=$chargeId&pay_id=${enity.pay_code}&type=recharge"+"&token=${TokenPref.getValue()}"
                        // Chosen by isDebuggable(): 1 for debuggable builds, otherwise 0.
                        req.miniprogramType = if(isDebuggable()) 1 else 0
                        iwxapi.sendReq(req)
                        // No server request is made on this path, so the tip is hidden here rather
                        // than by the request's completion lambda.
                        hideTipLoading()
                    }
                    else -> PaymentApi.instance.createOrder(chargeId, type!!).request({ pay, _ ->
                        when (type) {
                            "2" -> withContext(Dispatchers.Main) {
                                // Runs on Main because startWeChatPay may show a toast and
                                // registers a callback that starts an activity.
                                startWeChatPay(pay!!.appid, pay!!.noncestr, pay!!.`package`, pay!!.partnerid, pay!!.prepayid, pay!!.sign, pay!!.timestamp, pay!!.order_no)
                            }
                            "3" -> startAliPay(pay!!.str, pay!!.order_no)
                            "7" -> {
                                // Stored before the gateway client opens, matching the other
                                // channels; the result arrives in onPayResult or onPayError,
                                // because this activity is passed as the callback.
                                PayOrderIdPref.setValue(pay?.order_no)
                                PayTypePref.setValue(1)
                                val builder = GateWayPayClient.Builder()
                                builder.setActivity(this@WalletRechargeActivity)
                                builder.setCallback(this@WalletRechargeActivity)
                                builder.setPayInfo(pay!!.str)
                                builder.setPayScene(PayConfig.PayScene.APP_OR_H5_PAY)
                                builder.build().pay()
                            }
                            else -> showErrorToast("支付方式暂时不可用")
                        }
                    }, { showErrorToast(it.message) }, { hideTipLoading() })
                }
                }
            }
        }
    }

    /**
     * 调起微信支付
     */
    private fun startWeChatPay(appId: String?, nonceStr: String?, packageStr: String?, partnerId: String?, prepayId: String?, sign: String?, timeStamp: Int?, orderNo: String?) {
        // orderNo is the only field allowed to be null; any other missing field stops the payment
        // with a toast before anything is stored.
        if (appId == null || nonceStr == null || packageStr == null || partnerId == null
            || prepayId == null || sign == null || timeStamp == null) return showErrorToast("支付环境异常")

        PayOrderIdPref.setValue(orderNo)
        PayTypePref.setValue(1)
        // Registered before sendReq, so a payment result opens PayResultActivity and closes this
        // screen.
        WXPayEntryActivity.setWxPay {
            startActivity(Intent(this@WalletRechargeActivity, PayResultActivity::class.java))
            finish()
        }
        // Created without an app id, then registered with the appId from the server's order
        // response.
        WXAPIFactory.createWXAPI(this, null).apply {
            registerApp(appId)
            sendReq(PayReq().apply {
                this.appId = appId
                this.nonceStr = nonceStr
                this.packageValue = packageStr
                this.partnerId = partnerId
                this.prepayId = prepayId
                this.sign = sign
                // timeStamp arrives as an Int, but PayReq takes it as a String, so it is converted
                // with toString().
                this.timeStamp = timeStamp.toString()
            })
        }
    }

    /**
     * 调起支付宝支付
     */
    private fun startAliPay(str: String?, orderNo: String?) {
        // A null order string stops the payment before any preference is written.
        if (str == null) return showErrorToast("调起支付失败订单信息为空")

        PayTypePref.setValue(1)
        PayOrderIdPref.setValue(orderNo)
        AliPay(this).pay(str, "wallet")
    }

    class RechargeMoneyAdapter : BaseQuickAdapter<WalletRechargeEntity.WalletRechargeItem, BaseViewHolder>(R.layout.item_wallet_recharge) {
        /**
         * Holds a data index, and -1 means nothing is selected. Setting the same value is ignored;
         * otherwise every row is rebound so the old highlight is cleared.
         */
        var selectedPosition: Int = -1
            set(value) {
                if (field == value) return
                field = value
                notifyDataSetChanged()
            }

        override fun convert(helper: BaseViewHolder, item: WalletRechargeEntity.WalletRechargeItem?) {
            // Subtracting headerLayoutCount turns the adapter position into a data index, so it
            // can be compared with selectedPosition.
            if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
                helper.itemView.setBackgroundResource(R.drawable.button_fill_corners4_accent)
                helper.setTextColor(R.id.tv_money_str, Color.WHITE).setTextColor(R.id.tv_notes_random, Color.WHITE).setTextColor(R.id.tv_content, Color.WHITE)
                helper.getView<LinearLayout>(R.id.ll_random).setBackgroundResource(R.drawable.bg_wallet_recharge_item_refresh)
            } else {
                helper.itemView.setBackgroundResource(R.drawable.button_fill_corners4_gray)
                helper.setTextColor(R.id.tv_money_str, mContext.getResColor(R.color.textVital)).setTextColor(R.id.tv_notes_random, mContext.getResColor(R.color.textVital)).setTextColor(R.id.tv_content, mContext.getResColor(R.color.textNormal))
                helper.getView<LinearLayout>(R.id.ll_random).setBackgroundResource(R.drawable.bg_wallet_recharge_item_refresh_hui)
            }
            // Sends ll_random taps to the activity's child click listener, which reloads the data.
            helper.addOnClickListener(R.id.ll_random)
            val amount = item?.amount
            // Null shows "未知", 0 shows the random-amount label, and any other value is printed as
            // it is, for example 50 shows "50".
            val money = when {
                item?.amount == null -> "未知"
                amount == 0 -> "随机金额"
                else -> amount.toString()
            }

            helper.setText(R.id.tv_money_str, money)
                    .setGone(R.id.tv_content, item?.gold_num != null && item.gold_num != 0.0)
                    .setGone(R.id.tv_notes_random, item?.charge_id == item?.amount)
                    .setGone(R.id.ll_random, item?.charge_id == item?.amount)
                    .setText(R.id.tv_content, when {
                        item?.gold_num != null && item.gold_num != 0.0 -> {
                            // Keeps up to four decimals and drops trailing zeros: 2.50 gives
                            // "2.5", 1.0 gives "1", and 0.123456 gives "0.1235".
                            val decimalFormat = DecimalFormat("###.####")
                            "赠送${decimalFormat.format(item.gold_num)}克检车金"
                        }
                        else -> "不赠检车金"
                    })
            val act_title = item?.act_title
            // The badge is visible only when act_title is non-empty, and its text is cleared
            // otherwise.
            helper.setGone(R.id.tv_act,!act_title.isNullOrEmpty()).setText(R.id.tv_act,if (act_title.isNullOrEmpty()) null else act_title )
        }
    }
}
