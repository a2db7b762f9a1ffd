/*
 * Shows one order's detail screen, choosing its data source and action buttons from the
 * "bill_type" and "order_id" intent extras. loadOrderType runs from initContent and again on each
 * resume. Restaurant-style types go to GetDataCoroutine; all others fetch MainApi.getOrderDetail,
 * fill the views, then map the detail's state string to a code for updateButtons. That fetch also
 * stores orderNum, applyFlag, price and sellerId. The click handlers set up in initConfig read
 * these later to open the payment, comment, ticket-change or feedback screens, or to call the
 * cancel, refund, check-code and confirm endpoints.
 */
package com.teldatro.inspection.modules.order

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.loadUtil.LoadService
import zenmerix.integrate.loadUtil.LoadUtils
import zenmerix.integrate.loadUtil.callback.LoadingLoadState
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResDimen
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.DateUtils
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar

import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import com.teldatro.inspection.api.CheckOrderApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.OrderApi2
import com.teldatro.inspection.api.RepairApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.common.CommentActivity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.modules.restaurant.RestaurantFeedbackActivity
import com.teldatro.inspection.utils.QrCodeUtils
import com.teldatro.inspection.utils.TimeUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_order_detail)
class OrderDetailActivity : BaseActivity() {
    /**
     * Swaps root_view between loading and success states. It must be assigned in initConfig before
     * loadOrderType runs, because loadOrderType shows the loading callback on it as its first
     * step.
     */
    internal lateinit var loadService: LoadService<*>
    /**
     * Holds the latest QR dialog built by the scan button; each tap replaces it with a new
     * instance.
     */
    private var ecodeDialog:OrderEcodeDialog?=null
    /**
     * Elevation the title bar rises to once content is scrolled; it is resolved lazily, so the
     * dimension is read on first use.
     */
    private val elevationDimen by lazy { getResDimen(R.dimen.d4) }
    /**
     * outTradeNo of the loaded detail, or empty when it is missing; the scan button passes it to
     * the QR dialog as its "order_num" argument.
     */
    var orderNum: String = ""
    /**
     * Built with a string template in the detail callback, so a missing flag becomes the text
     * "null". Only "0" and "1" change what the pay button sends for bill type 8.
     */
    var applyFlag: String = ""
    /**
     * Assigned in the MainApi detail callback of loadOrderType and read by the confirm button's
     * time check.
     */
    var price = ""
    /**
     * Merchant id from the detail, which may be null. It is passed unchanged to the pay, comment
     * and ticket-change screens, and firmOrder asserts it is non-null.
     */
    internal var sellerId: Int? = 0
    /**
     * Created once in initConfig, where it wraps bubbleView and sizes itself to that content.
     */
    internal lateinit var popupWindow: PopupWindow
    internal lateinit var bubbleView: View

    /**
     * Runs the same load that onResume runs; the retry callback registered on loadService also
     * calls this with null, so a retry reloads the whole detail.
     */
    @SuppressLint("SetTextI18n")
    override fun initContent(savedInstanceState: Bundle?) {
        loadOrderType()
    }

    /**
     * Reloads on every resume, so returning from payment, comment or feedback screens rebuilds the
     * texts and button states from fresh data.
     */
    override fun onResume() {
        super.onResume()
        loadOrderType()
    }

    /**
     * Hides the title bar divider; the scroll listener in initConfig separates the bar from the
     * content with elevation instead.
     */
    override fun createTitleBar() = super.createTitleBar()?.apply { setDividerVisible(false) }

    override fun initConfig(savedInstanceState: Bundle?) {
        // Inflated with a null parent, so the view carries no layout params until the popup
        // measures it with the wrap-content sizes below.
        bubbleView = View.inflate(this,R.layout.bubble_order_share,null)
        popupWindow = PopupWindow(bubbleView).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Raises the title bar only while content is scrolled. At scrollY 0 or less, its Z
        // translation animates back to 0. Otherwise it animates up to elevationDimen only while it
        // still reads 0, so steady scrolling does not restart the animation on every event.
        // Devices below API 21 are skipped.
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener(androidx.core.widget.NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (Build.VERSION.SDK_INT >= 21) {
                if (scrollY <= 0) {
                    titleBar?.animate()?.translationZ(0f)
                } else if (titleBar?.translationZ == 0f) {
                    titleBar?.animate()?.translationZ(elevationDimen)
                }
            }
        })
        // Registering root_view lets loadService show loading or retry views in its place; the
        // reload lambda reruns initContent.
        loadService = LoadUtils.getDefault().register(findViewById<LinearLayout>(R.id.root_view)) {
            initContent(null)
        }
        // Cancelling asks first; only the positive button calls delOrder, and the negative one
        // just closes the dialog.
        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle("取消订单")
                .setMessage("是否取消订单")
                .setPositiveButton("是"){_,_->
                    delOrder()
                }
                .setNegativeButton("否") { dialog, _ -> dialog.dismiss() }
                .create().show()
        }
        // Opens PayConfirmActivity with this order's bill type, order id, sellerId and type
        // "details". Bill type 3 never gets canyin_apply; other types may, through the branch
        // below.
        findViewById<Button>(R.id.btn_pay).setOnClickListener {
            if (intent.getIntExtra("bill_type", -1)==3){
                startActivity(PayConfirmActivity::class.java) {
                    it.putExtra("type","details")
                    it.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
                    it.putExtra("order_id", intent.getIntExtra("order_id", -1))
                    it.putExtra("seller_id",sellerId)
                }
            }else {
                startActivity(PayConfirmActivity::class.java) {
                    it.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
                    it.putExtra("order_id", intent.getIntExtra("order_id", -1))
                    // For bill type 8, applyFlag "0" sends canyin_apply "1" and applyFlag "1"
                    // sends "2". Any other value, including "null", adds no canyin_apply extra.
                    if (intent.getIntExtra("bill_type", -1) == 8 && applyFlag == "0") {
                        it.putExtra("canyin_apply", "1")
                    } else if (intent.getIntExtra("bill_type", -1) == 8 && applyFlag == "1") {
                        it.putExtra("canyin_apply", "2")
                    }
                    it.putExtra("seller_id",sellerId)
                    it.putExtra("type","details")
                }
            }
        }
        // Underlined text link that updateButtons shows only for bill type 8 with code 3 and a
        // wexFlag containing "0"; it opens the feedback screen for this order id.
        findViewById<TextView>(R.id.btn_cancel_pay).setOnClickListener {
            startActivity(RestaurantFeedbackActivity::class.java) {
                it.putExtra("order_id", intent.getIntExtra("order_id", -1))
            }
        }
        // Bill type 8 requests a refund after a confirmation dialog; every other bill type dials
        // the hotline stored in ServiceTelPref instead.
        findViewById<Button>(R.id.btn_refund).setOnClickListener {
            if (intent.getIntExtra("bill_type", -1) == 8) {
                val dialog = NormalDialog(this)
                dialog.content("是否确认申请退款").style(1).title("温馨提示").btnNum(2).btnTextColor(
                    *intArrayOf(getResColor(R.color.colorAccent))
                ).btnText("取消", "确认").titleTextSize(23f).showAnim(
                    BounceTopEnter()
                ).dismissAnim(
                    SlideBottomExit()
                ).show()
                // Neither touching outside nor pressing back closes this dialog, so the user must
                // pick one of its two buttons.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                // The first button only dismisses the dialog. The second shows the loading tip and
                // sends requestRefund with the order id.
                dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, object : OnBtnClickL {
                    override fun onBtnClick() {
                        showTipLoading()
                        launchWithLifecycle(context = Dispatchers.Main) {
                            SellerApi.instance.requestRefund(
                                    intent.getIntExtra(
                                        "order_id",
                                        -1
                                    )
                                ).request({ _, _ ->
                                    withContext(Dispatchers.Main) {
                                        // On success the screen closes instead of reloading; the
                                        // other two request callbacks only hide the loading tip.
                                        showInfoToast("申请成功，请耐心等待商家处理")
                                        finish()
                                    }
                                }, { hideTipLoading() }, { hideTipLoading() })
                        }
                    }
                })
            } else {
                // A null hotline is replaced with an empty string before dialNumber builds the
                // dial intent.
                val hotLine  = ServiceTelPref.getValue() as String?
                startActivity(dialNumber(hotLine ?: "", true))
            }

        }

        // Fetches the check code for this order, encodes it as a QR bitmap, and shows it in a new
        // OrderEcodeDialog along with orderNum. A null code is encoded as an empty string, and
        // failure only hides the loading tip.
        findViewById<Button>(R.id.btn_saoma).setOnClickListener {
            showTipLoading("正在生成您的二维码")
            launchWithLifecycle(context = Dispatchers.Main) {
                SellerApi.instance.getCheckCode(intent.getIntExtra("order_id", -1)).request({ qrCode, _ ->
                    withContext(Dispatchers.Main) {
                        ecodeDialog = OrderEcodeDialog()
                        ecodeDialog?.setQrBitmap(QrCodeUtils.createQrCode(qrCode?:"", 100))
                        ecodeDialog?.arguments = Bundle().apply { putString("order_num", orderNum) }
                        ecodeDialog?.show(supportFragmentManager, "show")
                    }
                }, { hideTipLoading() }, { hideTipLoading() })
            }
        }
        // Sends merchant, order and bill type to the comment screen. updateButtons shows this
        // button only for finished codes and hides it again when the order counts as evaluated.
        findViewById<Button>(R.id.btn_evaluation).setOnClickListener {
            startActivity(CommentActivity::class.java) {
                it.putExtra("seller_id", sellerId)
                it.putExtra("order_id", intent.getIntExtra("order_id", -1))
                it.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
            }
        }
        // Shown only by updateButtons for bill type 1 with code 1; opens ticket changes with the
        // merchant and order ids.
        findViewById<Button>(R.id.btn_ticket_changes).setOnClickListener {
            startActivity(TicketChangesActivity::class.java) {
                it.putExtra("seller_id", sellerId)
                it.putExtra("order_id", intent.getIntExtra("order_id", -1))
            }
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // price holds the detail's realPayAmount as text and is read here as a date and time
            // (DateUtils.parse). The extra warning dialog only appears while the current time is
            // below that value and the button carries the inspection label.
            if (TimeUtils.getCurrentTime() < DateUtils.parse(price)){
                // Only the inspection label gets the early-completion warning; a repair label in
                // the same time window falls through to the generic dialog below.
                if (findViewById<Button>(R.id.btn_confirm).text.toString()=="确认检完"){
                    val dialog = NormalDialog(this)
                    dialog.content("您的检车预约时间还未到，是否确认检车完成？").style(1).title("确认检完！").btnNum(2).btnTextColor(
                        *intArrayOf(getResColor(R.color.colorAccent), getResColor(R.color.colorAccent))
                    ).btnText("尚未检完", "确认检完").titleTextSize(23f).showAnim(
                        BounceTopEnter()
                    ).dismissAnim(
                        SlideBottomExit()
                    ).show()
                    // The warning's first button only dismisses it; the second dismisses it and
                    // calls firmOrder directly.
                    dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                            firmOrder()
                        }
                    })
                    // Leaving the listener here keeps the generic confirmation dialog from opening
                    // on top of the warning.
                    return@setOnClickListener
                }

            }

            // Title and message embed the button's current label, so one dialog serves both the
            // inspection and the repair confirmation. "是" calls firmOrder.
            AlertDialog.Builder(this)
                .setTitle("${findViewById<Button>(R.id.btn_confirm).text}！")
                .setMessage("订单是否${findViewById<Button>(R.id.btn_confirm).text}")
                .setPositiveButton("是"){_,_->
                    firmOrder()
                }
                .setNegativeButton("否") { dialog, _ -> dialog.dismiss() }.create().show()
        }
        // Sets the order type label once, from the bill type. Types such as 7, 8 and 8001 keep the
        // layout's own text here.
        when (intent.getIntExtra("bill_type", -1)) {
            1 -> findViewById<TextView>(R.id.tv_order_type).text = "预约检车"
            2 -> findViewById<TextView>(R.id.tv_order_type).text = "维修服务"
            3 -> findViewById<TextView>(R.id.tv_order_type).text = "在线加油"
            6 -> findViewById<TextView>(R.id.tv_order_type).text = "洗车服务"
            9 -> findViewById<TextView>(R.id.tv_order_type).text = "费用明细"
            else -> {
            }
        }

    }

    /**
     * After confirmation, calls SellerApi.cancelReservation with the order id. On success it shows
     * a toast and closes the screen; both other callbacks hide the loading tip.
     */
    internal fun cancelRestaurantYudingOrder() {
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setMessage("是否取消订单")
            .setPositiveButton("确定取消") { _, _ ->
                showTipLoading()
                launchWithLifecycle(context = Dispatchers.Main) {
                    SellerApi.instance.cancelReservation(intent.getIntExtra("order_id", -1)).request({ _, _ ->
                        showInfoToast("取消成功")
                        withContext(Dispatchers.Main) {
                            finish()
                        }
                    }, { hideTipLoading() }, { hideTipLoading() })
                }
            }
            .setNegativeButton("暂不取消") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Sends order id and bill type to OrderApi2.cancelOrder. Success shows a toast and closes the
     * screen; the other two callbacks hide the loading tip.
     */
    private fun delOrder() {
        showTipLoading()
        launchWithLifecycle(context = Dispatchers.Main) {
            OrderApi2.instance.cancelOrder(
                    intent.getIntExtra("order_id", -1),
                    intent.getIntExtra("bill_type", -1)
                ).request({ _, _ ->
                    showToast("取消成功")
                    withContext(Dispatchers.Main) {
                        finish()
                    }
                }, { hideTipLoading() }, { hideTipLoading() })
        }
    }

    /**
     * Picks the endpoint from the button label that updateButtons set. The inspection label (bill
     * type 1, code 1) goes to dealCheck; any other label, such as the repair label from bill type
     * 2 code 1, goes to dealRepair. No loading tip is shown, the failure callback is empty, and
     * sellerId must be non-null.
     */
    private fun firmOrder() {
        launchWithLifecycle(context = Dispatchers.Main) {
            if (findViewById<Button>(R.id.btn_confirm).text.toString() == "确认检完") {
                CheckOrderApi.instance.dealCheck(intent.getIntExtra("order_id", -1), sellerId!!).request({ _, _ ->
                    showToast("确认成功")
                    finish()
                }, { })
            } else {
                RepairApi.instance.dealRepair(intent.getIntExtra("order_id", -1), sellerId!!).request({ _, _ ->
                    showToast("确认成功")
                    finish()
                }, { })
            }
        }
    }


    @SuppressLint("SetTextI18n", "InflateParams")
    private fun loadOrderType() {
        // Read once for the branch test and the views; the request and later checks read the same
        // extra again from the intent.
        val billType = intent.getIntExtra("bill_type", -1)
        // Loading shows before either branch, so progress stays visible until showSuccess or the
        // retry launcher replaces it.
        loadService.showCallback(LoadingLoadState::class.java)
        // Restaurant orders (8), reservations (8001) and an unpaid designated-driver e-order (9 with
        // orderStatus 0) have their own detail requests (GetDataCoroutine). It starts on the main
        // thread: the reservation branch hides a row before its request.
        if (billType == 8 || billType == 8001 || billType == 9 && intent.getIntExtra("orderStatus", -1) == 0) {
            // Returning keeps the generic MainApi request from also running for these types.
            launchWithLifecycle(context = Dispatchers.Main, block = GetDataCoroutine(this, billType))
            return
        }
        // This screen's requests were launched on the main thread (launchSilent): their callbacks
        // fill the views directly.
        launchWithLifecycle(context = Dispatchers.Main) {
            // The request carries bill type, order id and the stored longitude and latitude.
            MainApi.instance.getOrderDetail(
                    intent.getIntExtra("bill_type", -1),
                    intent.getIntExtra("order_id", -1),
                    LongitudePref.getValue(),
                    LatitudePref.getValue()
                ).request({ detail, _ ->
                loadService.showSuccess()
                // Bill type 3 shows merchantName and the others show shopName; a missing value
                // shows empty text.
                findViewById<TextView>(R.id.label_name).text =
                    if (billType != 3) detail?.merchantInfo?.shopName ?: "" else detail?.merchantInfo?.merchantName ?: ""
                // For types other than 3 the text is a string template, so a null itemName or
                // costMoney prints as "null"; type 3 shows skuName. Bill type 1 overwrites this
                // text with serviceType further down.
                findViewById<TextView>(R.id.label_content).text =
                    if (billType != 3) "${detail?.merchantInfo?.itemName}+成本价（￥${detail?.merchantInfo?.costMoney}）" else detail?.merchantInfo?.skuName
                // Amounts are templated after the currency sign, so a missing amount shows as
                // "¥null".
                findViewById<TextView>(R.id.label_money).text = "¥${detail?.merchantInfo?.totalPrice}"
                findViewById<TextView>(R.id.label_real_money).text = "¥${detail?.merchantInfo?.realPayAmount}"
                findViewById<TextView>(R.id.label_spend_money).text = "¥${detail?.merchantInfo?.money}"
                findViewById<TextView>(R.id.label_zhekou_money).text = "¥${detail?.merchantInfo?.discountAmount}"
                // orderNum falls back to an empty string, while the label below receives the raw,
                // possibly null, value.
                orderNum = detail?.merchantInfo?.outTradeNo ?: ""
                findViewById<TextView>(R.id.label_order_num).text = detail?.merchantInfo?.outTradeNo
                findViewById<TextView>(R.id.label_order_pay_num).text = detail?.transId
                findViewById<TextView>(R.id.label_order_time).text =
                    TimeUtils.formatAsYMD(detail?.merchantInfo?.orderPayTime)
                // left_type_view appears only for applyFlag "1" on bill type 9; nothing in this
                // callback hides it again.
                if (detail?.merchantInfo?.applyFlag?.equals("1") == true) {
                    if (intent.getIntExtra("bill_type", -1) == 9)
                        findViewById<LinearLayout>(R.id.left_type_view).makeVisible()
                }
                // Both fields come from templates, so missing values are stored as the text "null"
                // rather than as null.
                applyFlag = "${detail?.merchantInfo?.applyFlag}"
                price = "${detail?.merchantInfo?.realPayAmount}"
                // May set sellerId to null, which firmOrder does not accept.
                sellerId = detail?.merchantInfo?.sellerId
                if (intent.getIntExtra("bill_type", -1) == 1)
                    findViewById<TextView>(R.id.label_content).text = "${detail?.merchantInfo?.serviceType}"
                findViewById<LinearLayout>(R.id.bottom_view).makeVisible()
                // Only isEvaluate 1 counts as evaluated; a missing wxEvent becomes an empty
                // wexFlag.
                val isComometed = detail?.merchantInfo?.isEvaluate == 1
                val wexFlag = detail?.merchantInfo?.wxEvent ?: ""
                // States "-1" and "5" pass no code, with the state text in deviceCode. States "2"
                // and "6" both map to code 2. Codes 2, 7, 8 and null match no branch for these
                // bill types, so only the final evaluation step runs. States -2, 0, 1, 2/6 and 7
                // force evaluated to true. For example, state "3" on bill type 1 with isEvaluate 0
                // shows only the evaluation button; with isEvaluate 1 it shows none.
                when (detail?.merchantInfo?.state ?: "") {
                    "-1" -> {
                        updateButtons(billType, null, "-1", isComometed, wexFlag)
                    }
                    "-2" -> {
                        updateButtons(billType, -2, null, true, wexFlag)
                    }
                    "0" -> {
                        updateButtons(billType, 0, null, true, wexFlag)
                    }
                    "1" -> {
                        updateButtons(billType, 1, null, true, wexFlag)
                    }
                    "2", "6" -> {
                        updateButtons(billType, 2, null, true, wexFlag)
                    }
                    "3" -> {
                        updateButtons(billType, 3, null, isComometed, wexFlag)
                    }
                    "4" -> {
                        updateButtons(billType, 4, null, isComometed, wexFlag)
                    }
                    "5" -> {
                        updateButtons(billType, null, "5", isComometed, wexFlag)
                    }
                    "7" -> {
                        updateButtons(billType, 7, null, true, wexFlag)
                    }
                    "8" -> {
                        updateButtons(billType, 8, detail?.merchantInfo?.deviceCode, isComometed, wexFlag)
                    }
                    else -> {
                    }
                }
            }, { RetryLoadStateLauncher(this@OrderDetailActivity).launch(it) })
        }
    }

    /**
     * Shows the bottom bar and sets its buttons from an order detail entity: its order status is
     * the state code, a BSS order hides the evaluation button as an evaluated one does, and a
     * restaurant order's type is the wexFlag (type "0" offers the refund request once confirmed).
     */
    internal fun updateButtonsFrom(billType: Int, orderStatus: Int?, jiuyuanStatus: String?, isBSS: Boolean, orderType: String? = null) {
        findViewById<LinearLayout>(R.id.bottom_view).makeVisible()
        // A null orderType becomes an empty wexFlag, so neither wexFlag contains check in
        // updateButtons matches.
        updateButtons(billType, orderStatus, jiuyuanStatus, isBSS, orderType ?: "")
    }

    /**
     * Each bill type and code branch sets the visibility of the buttons it names. Buttons a branch
     * does not touch keep their earlier visibility; btn_saoma and btn_cancel_pay, for example,
     * change only for bill type 8. An unmatched type or code changes nothing before the final
     * evaluated check.
     */
    private fun updateButtons(type: Int, code: Int?, deviceCode: String? = null, isComometed: Boolean, wexFlag: String = "") {
        when (type) {
            1 -> {
                when (code) {
                    0 -> {
                        findViewById<Button>(R.id.btn_cancel).makeVisible()
                        findViewById<Button>(R.id.btn_pay).makeVisible()
                        findViewById<Button>(R.id.btn_ticket_changes).gone()
                        findViewById<Button>(R.id.btn_refund).gone()
                        findViewById<Button>(R.id.btn_confirm).gone()
                        findViewById<Button>(R.id.btn_evaluation).gone()
                    }
                    1 -> {
                        findViewById<Button>(R.id.btn_cancel).gone()
                        findViewById<Button>(R.id.btn_pay).gone()
                        findViewById<Button>(R.id.btn_ticket_changes).makeVisible()
                        findViewById<Button>(R.id.btn_refund).gone()
                        findViewById<Button>(R.id.btn_confirm).makeVisible()
                        // This label is what firmOrder and the confirm handler compare against to
                        // choose the inspection path.
                        findViewById<Button>(R.id.btn_confirm).text = "确认检完"
                        findViewById<Button>(R.id.btn_evaluation).gone()
                    }
                    3, 4 -> {
                        findViewById<Button>(R.id.btn_cancel).gone()
                        findViewById<Button>(R.id.btn_pay).gone()
                        findViewById<Button>(R.id.btn_ticket_changes).gone()
                        findViewById<Button>(R.id.btn_confirm).gone()
                        findViewById<Button>(R.id.btn_refund).gone()
                        findViewById<Button>(R.id.btn_evaluation).makeVisible()
                    }
                    else -> {
                    }
                }

            }
            2 -> if (code == 0)
                run {
                    findViewById<Button>(R.id.btn_cancel).makeVisible()
                    findViewById<Button>(R.id.btn_pay).makeVisible()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 1)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).makeVisible()
                    // The repair label sends firmOrder to dealRepair, and the confirm handler
                    // skips the early-completion warning for it.
                    findViewById<Button>(R.id.btn_confirm).text = "确认修完"
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 3 || code == 4)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            // Bill type 8 is the only branch that touches the scan button and the feedback link,
            // and the only one with a branch for code -2.
            8 -> if (code == 0)
                run {
                    findViewById<Button>(R.id.btn_cancel).makeVisible()
                    findViewById<Button>(R.id.btn_pay).makeVisible()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_saoma).gone()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 1)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    if (wexFlag.contains("1")) {
                        findViewById<Button>(R.id.btn_refund).gone()
                    } else {
                        findViewById<Button>(R.id.btn_refund).gone()
                    }
                    // The only branch that shows the scan button, so the check-code QR is offered
                    // only for bill type 8 with code 1.
                    findViewById<Button>(R.id.btn_saoma).makeVisible()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 3)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    // contains is used, so a wexFlag such as "10" also shows the feedback link.
                    if (wexFlag.contains("0")) {
                        findViewById<TextView>(R.id.btn_cancel_pay).apply {
                            // Assigning flags replaces every paint flag with the underline, which
                            // is why anti-aliasing is turned back on next.
                            paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
                            paint.isAntiAlias = true//抗锯齿
                        }.makeVisible()
                    } else {
                        findViewById<TextView>(R.id.btn_cancel_pay).gone()
                    }
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_saoma).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            else if (code == 4)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_saoma).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            else if (code == -2)
                // Code -2 hides every action on this bar, including the feedback link that code 3
                // may have shown earlier.
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_saoma).gone()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                    findViewById<TextView>(R.id.btn_cancel_pay).gone()
                }
            // Bill types 3 and 6 share these branches, and code 1 shows the same single evaluation
            // button as codes 3 and 4.
            3, 6 -> if (code == 0)
                run {
                    findViewById<Button>(R.id.btn_cancel).makeVisible()
                    findViewById<Button>(R.id.btn_pay).makeVisible()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 3 || code == 4)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            else if (code == 1)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            7 -> if (code == 0)
                run {
                    findViewById<Button>(R.id.btn_cancel).makeVisible()
                    findViewById<Button>(R.id.btn_pay).makeVisible()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 1)
                // Bill type 7 with code 1 hides all six buttons and offers no action.
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 3)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            9 -> if (code == 0)
                // Bill type 9 with code 0 offers payment only, with no cancel button.
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).makeVisible()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_evaluation).gone()
                }
            else if (code == 1)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            else if (code == 3 || code == 4)
                run {
                    findViewById<Button>(R.id.btn_cancel).gone()
                    findViewById<Button>(R.id.btn_pay).gone()
                    findViewById<Button>(R.id.btn_ticket_changes).gone()
                    findViewById<Button>(R.id.btn_refund).gone()
                    findViewById<Button>(R.id.btn_confirm).gone()
                    findViewById<Button>(R.id.btn_evaluation).makeVisible()
                }
            else -> {
            }
        }
        // Runs after every branch: an evaluated order loses the evaluation button even where the
        // branch just showed it, as with bill type 1, code 3 and isEvaluate 1.
        if (isComometed)
            findViewById<Button>(R.id.btn_evaluation).gone()
    }

    /**
     * Maps 1 to 7 to weekday labels with Sunday at 1, the numbering java.util.Calendar uses for
     * DAY_OF_WEEK. For example, 2 gives Monday's label; any other value gives the unknown label.
     */
    internal fun getWeekName(day: Int): String {
        var weeks = ""
        when (day) {
            1 -> weeks = "周日"
            2 -> weeks = "周一"
            3 -> weeks = "周二"
            4 -> weeks = "周三"
            5 -> weeks = "周四"
            6 -> weeks = "周五"
            7 -> weeks = "周六"
            else -> weeks = "未知"
        }
        return weeks
    }
}
