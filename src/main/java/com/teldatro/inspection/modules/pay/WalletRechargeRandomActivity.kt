/*
 * Runs a screen for buying 养车券. It loads the amount options and the payment methods, lets the user
 * pick one of each, creates an order, and hands the order data to one of three payment flows
 * chosen by the method's code. getData fills rechargeAdapter and payWayAdapter and moves
 * loadService between the loading, success, empty and error views. recharge reads the two
 * selections and checks them before creating the order. Two flows report back through callbacks
 * set up here: the WXPayEntryActivity listener, and this class acting as PayCallback. Each of the
 * three flows stores the order number and a pay type of 1 in preferences before it launches.
 */
package com.teldatro.inspection.modules.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.EmptyLoadState
import zenmerix.integrate.loadUtil.callback.ErrorLoadState
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.loadUtil.callback.NetworkErrorLoadState
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResDimen
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.widget.TitleBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PayTypePref
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.PayWay
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.WalletRechargeEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.pay.alipay.AliPay
import com.teldatro.inspection.wxapi.WXPayEntryActivity
import com.teldatro.inspection.wxapi.WxPayListener

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_wallet_recharge.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import thirdparty.pay.sdk.callback.PayCallback
import thirdparty.pay.sdk.request.PayConfig
import thirdparty.pay.sdk.request.PayRequest

/**
 * The layout comes from the ContentLayout annotation. The class implements PayCallback so that the
 * PayRequest branch of recharge can send its outcome to onPayResult and onPayFailed.
 */
@ContentLayout(R.layout.activity_wallet_recharge)
class WalletRechargeRandomActivity : BaseActivity(), PayCallback {

    /**
     * Set in initData, and getData uses it first to show the loading view, so getData must not run
     * before initData has assigned it.
     */
    private lateinit var loadService: LoadService<*>

    private val payWayAdapter = PayWay.Adapter()
    private val rechargeAdapter = RechargeItemAdapter()

    /**
     * Lazy, so the dimension is read on the first scroll past the top rather than when the
     * activity is constructed; its value is the raised elevation of the title bar.
     */
    private val cornerRadiusLazy = lazy { getResDimen(R.dimen.d4) }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        //监听滚动，调整标题栏的Z轴高度
        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // At the top the bar sinks back to zero elevation. Below the top it rises only
                // while it is still flat, so later scroll events do not start a new animation each
                // time.
                if (scrollY <= 0) {
                    this.titleBar?.animate()?.translationZ(0f)
                } else {
                    val titleBar = this.titleBar
                    if (titleBar != null && titleBar.translationZ == 0f) {
                        this.titleBar?.animate()?.translationZ(addTitleBar())
                    }
                }
            }
        })
        // Neither list scrolls by itself, which leaves all scrolling to the outer
        // NestedScrollView; the amounts are laid out two per row.
        recycler_money_view.layoutManager = object : GridLayoutManager(this,2){
            override fun canScrollVertically(): Boolean = false
        }
        recycler_money_view.adapter = rechargeAdapter
        recycler_pay_way_view.layoutManager = object : LinearLayoutManager(this){
            override fun canScrollVertically() = false
        }
        recycler_pay_way_view.adapter = payWayAdapter

        // Registers content_view with the loading helper, whose retry lambda reloads the data
        // through getData.
        this.loadService = LoadUtils.getDefault().register(content_view) { getData() }

        tv_wenxintishi.let { view ->
            val string = (
                    "温馨提醒：\n" +
                    "1、养车券：1养车券 = 1元人民币\n" +
                    "2、养车券适用于本平台任何商品的消费\n" +
                    "3、如有疑问请拨打客服电话：" + ServiceTelPref.getValue() + "\n" +
                    "4、点击立即购买，表示您已同意《购买协议》\n" +
                    "5、购买养车券自愿，养车券退款自由"
            )
            val sp = SpannableStringBuilder()
            sp.append(string)
            // The agreement link is counted from the end of the text. The last line is 17
            // characters long, so length-17 is its first character and length-24 is the opening
            // bracket of 《购买协议》. The span therefore covers those six characters plus the line
            // break after them.
            sp.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startWebActivity(
                        this@WalletRechargeRandomActivity,
                        "https://api.inspection.example//h5/agreement.html",
                        "养车券购买协议"
                    )
                }
            }, string.length - 24, string.length - 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sp.setSpan(
                ForegroundColorSpan(Color.parseColor("#1296DB")),
                string.length - 24, string.length - 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // 客服电话从第58个字符开始
            sp.setSpan(
                object : ClickableSpan() {
                    // Dials the number read again from ServiceTelPref at click time, not the copy
                    // that was built into the text.
                    override fun onClick(widget: View) {
                        startActivity(dialNumber(ServiceTelPref.getValue().toString(), true))
                    }
                },
                58, 70,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(
                ForegroundColorSpan(Color.parseColor("#1296DB")),
                58, 70,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod the ClickableSpans would not receive taps.
            view.movementMethod = LinkMovementMethod.getInstance()
            view.text = sp
        }

        initParallaxBack()
    }

    /**
     * The first load; later reloads come from the loadService retry lambda.
     */
    override fun onPostInit(savedInstanceState: Bundle?) = getData()

    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.also {
            it.setDividerVisible(false)
        }
    }

    /**
     * A missing SUCCESS key, or any value other than "true" (case-insensitive), skips the result
     * screen; the activity closes in both cases.
     */
    override fun onPayResult(result: Map<String, String>) {
        val success = result["SUCCESS"]?.toBoolean()
        if (success == true){
            this.startActivity(PayResultActivity::class.java)
            finish()
        }else{
            finish()
        }
    }

    /**
     * A null message falls back to a generic failure text, and the screen stays open so the user
     * can try again.
     */
    override fun onPayFailed(s: String?) {
        showToast(s ?: "支付失败")
    }

    private fun initParallaxBack() {
        iv_activity_close.setOnClickListener {
            // Collapses the activity banner that getData expands when the response carries an
            // activity title.
            activity_layout.collapse(true)
        }
        btn_recharge.setOnClickListener {
            recharge()
        }
    }

    private fun getData() {
        // Only the charge-list request drives loadService. A failure while loading the payment
        // types shows a toast but leaves the content visible.
        loadService.showCallback(LoadingLoadState::class.java)
        launchWithLifecycle {
            // 充值类型数据
            PaymentApi.instance.fetchRandomCharge().request({ data, _ ->
                data ?: throw LoadResult(LoadResult.LoadState.EMPTY)
                withContext(Dispatchers.Main) {
                    // The banner is expanded only for a non-empty title. An empty or null list
                    // leaves the adapter's previous items in place.
                    data.act_title.takeIf { it.isNullOrEmpty().not() }?.apply {
                        activity_layout.expand(false)
                        tv_activity.text = this
                    }
                    data.list?.takeIf { it.isNullOrEmpty().not() }?.apply {
                        rechargeAdapter.setNewData(this)
                    }

                    loadService.showSuccess()
                }
            }, {
                withContext(Dispatchers.Main) {
                    // Maps the failure state to the matching placeholder; any state other than
                    // EMPTY or ERROR_NETWORK shows the generic error with its message.
                    when (it.state) {
                        LoadResult.LoadState.EMPTY -> loadService.showCallback(EmptyLoadState::class.java)
                        LoadResult.LoadState.ERROR_NETWORK -> loadService.showCallback(NetworkErrorLoadState::class.java)
                        else -> loadService.showCallback(ErrorLoadState::class.java, it.message)
                    }
                }
            })
            PaymentApi.instance.payTypes("pay", 0).request({ list, _ ->
                withContext(Dispatchers.Main) {
                    payWayAdapter.setNewData(list)
                }
            }, {
                showErrorToast(it.message)
            })
        }
    }

    private fun recharge() {
        // -1 means no amount has been chosen, and in that case the payment method is never looked
        // up.
        val rwPosition = rechargeAdapter.getSelectedPosition() //充值类型位置
        var charge_id = -1 //充值类型id
        val payWay: PayTypesEnity?
        if (rwPosition != -1) {
            // A null charge_id becomes -1, so the charge_id <= 0 check rejects it with the "not
            // available" message.
            charge_id = rechargeAdapter.data[rwPosition].charge_id ?: -1
            // getOrNull returns null when the method position is out of range, for example -1 or
            // an empty list, and the payWay check then reports it.
            payWay = payWayAdapter.data.getOrNull(payWayAdapter.selectedPosition)
        } else {
            payWay = null
        }

        // The checks run in order, so the user sees only the first problem: no amount, then an
        // unusable amount, then no payment method.
        if (rwPosition == -1) return showErrorToast("请选择购买养车券金额")
        if (charge_id <= 0) return showErrorToast("养车券金额不可用")
        if (payWay == null) return showErrorToast("支付方式暂时不可用")

        // The loading tip is a window of this screen, so it is shown on the main thread before
        // the coroutine starts.
        showTipLoading("正在跳转第三方支付，请等待")
        // Creates the order for the chosen amount and method, then branches on the method's code.
        // The last lambda hides the loading tip shown above.
        launchWithLifecycle {
            PaymentApi.instance.createOrder(charge_id, payWay!!.pay_code!!).request({ data, _ ->
                when (payWay.pay_code) {
                    "2" -> withContext(Dispatchers.Main) {
                        // This branch switches to the main thread before handing over the order
                        // fields, and startWechatPay stops with a toast if any required field is
                        // null.
                        startWechatPay(data!!.appid, data.noncestr, data.`package`, data.partnerid, data.prepayid, data.sign, data.timestamp, data.order_no)
                    }
                    "3" -> startWalletPay(data!!.str, data.order_no)
                    "7" -> {
                        // Stores the order number and pay type, then sends a PayRequest with this
                        // activity as both host and callback, so the outcome arrives in
                        // onPayResult or onPayFailed.
                        PayOrderIdPref.setValue(data?.order_no)
                        PayTypePref.setValue(1)
                        val builder = PayRequest.Builder()
                        builder.setActivity(this@WalletRechargeRandomActivity)
                        builder.setCallback(this@WalletRechargeRandomActivity)
                        builder.setPayInfo(data!!.str)
                        builder.setPayScene(PayConfig.PayScene.APP_OR_H5_PAY)
                        builder.build().send()
                    }
                    else -> showErrorToast("支付方式暂时不可用")
                }
            }, {
                showErrorToast(it.message)
            },{
                hideTipLoading()
            })
        }
    }

    //微信支付
    private fun startWechatPay(appid: String?, noncestr: String?, wechatPackage: String?, partnerid: String?, prepayid: String?, sign: String?, timestamp: Int?, orderNumber: String?) {
        // Every order field except orderNumber must be present; if one is missing, nothing is
        // stored and no request is sent.
        if (appid == null || noncestr == null || wechatPackage == null || partnerid == null || prepayid == null || sign == null || timestamp == null) return showErrorToast("支付环境异常")
        PayOrderIdPref.setValue(orderNumber)
        PayTypePref.setValue(1)

        // The listener ignores the result code, so any outcome opens PayResultActivity and closes
        // this screen.
        WXPayEntryActivity.setWxPay(object : WxPayListener {
            override fun onResult(result: Int) {
                Intent(this@WalletRechargeRandomActivity, PayResultActivity::class.java).also {
                    startActivity(it)
                    finish()
                }
            }
        })

        // IWXAPI 是第三方app和微信通信的openapi接口
        val api = WXAPIFactory.createWXAPI(this, null)
        // Registers the app with the appid from the order before the payment request is sent.
        api.registerApp(appid)

        // 启动微信支付
        PayReq().also {
            it.appId = appid
            it.nonceStr = noncestr
            it.packageValue = wechatPackage
            it.partnerId = partnerid
            it.prepayId = prepayid //预支付订单号
            it.sign = sign
            // The Int timestamp is sent as its decimal string; for example, 123 becomes "123".
            it.timeStamp = timestamp.toString()
            api.sendReq(it)
        }
    }

    private fun startWalletPay(str: String?, orderNumber: String?) {
        // A null order string stops the flow before anything is stored.
        if (str == null) return showErrorToast("调起支付失败订单信息为空")
        PayTypePref.setValue(1)
        PayOrderIdPref.setValue(orderNumber)
        AliPay(this).pay(str, "wallet")
    }

    /**
     * Returns the d4 dimension, which the scroll listener uses as the title bar's raised
     * elevation.
     */
    private fun addTitleBar() = cornerRadiusLazy.value

    /**
     * Keeps track of one selected amount and highlights its row, repainting every row whenever the
     * selection changes.
     */
    private class RechargeItemAdapter : BaseQuickAdapter<WalletRechargeEntity.WalletRechargeItem, BaseViewHolder>(R.layout.item_wallet_recharge) {

        /**
         * -1 means nothing is selected, which recharge treats as no amount chosen.
         */
        private var selectedPosition = -1

        init {
            setOnItemClickListener { _, _, position ->
                //点击的不是已选项，则执行选中操作否则不操作
                setSelectedPosition(position)
            }
        }

        fun setSelectedPosition(selectedPosition: Int) {
            if (this.selectedPosition != selectedPosition) {
                this.selectedPosition = selectedPosition
                // A whole-list refresh, so that both the old and the new selected rows redraw. The
                // check above skips it when the same row is tapped again.
                notifyDataSetChanged()
            }
        }

        fun getSelectedPosition() = selectedPosition

        override fun convert(helper: BaseViewHolder, item: WalletRechargeEntity.WalletRechargeItem?) {
            // Subtracts the header count so that the comparison uses the same data index that the
            // click listener passed to setSelectedPosition.
            if (selectedPosition == helper.layoutPosition - headerLayoutCount) {
                helper.itemView.setBackgroundResource(R.drawable.button_fill_corners4_accent)
                helper.setTextColor(R.id.tv_sum, Color.WHITE)
                    .setTextColor(R.id.tv_content, Color.WHITE)
            } else {
                helper.itemView.setBackgroundResource(R.drawable.button_fill_corners4_gray)
                helper.setTextColor(R.id.tv_sum, getResColor(mContext, R.color.textVital))
                    .setTextColor(R.id.tv_content, getResColor(mContext, R.color.textNormal))
            }

            // An amount of 0 shows as 随机金额, a missing amount as 未知, and any other value as the
            // number, so 50 shows "50". tv_content is visible only for a non-zero gold_num,
            // formatted with up to four decimals and no trailing zeros: 2.0 gives 赠送2克检车金 and 1.25
            // gives 赠送1.25克检车金. tv_time_discount is shown only when the item has a non-empty
            // act_title.
            helper.setText(
                R.id.tv_sum,
                item?.amount?.let { if (it == 0)
                    "随机金额"
                    else
                    it.toString()
                }
                    ?: "未知"
            )
                .setGone(R.id.tv_content, item?.gold_num.takeIf { it != null && it != 0.0 } != null)
                .setText(
                    R.id.tv_content,
                    item?.gold_num.takeIf { it != null && it != 0.0 }?.let { "赠送${DecimalFormat("###.####").format(it)}克检车金" } ?: "不赠检车金"
                )
                .setGone(R.id.tv_time_discount, item?.act_title.isNullOrEmpty().not())
                .setText(R.id.tv_time_discount, item?.act_title.takeIf { it.isNullOrEmpty().not() })
        }
    }
}
