/*
 * Lets the user pick a third-party payment method for an already created order and then starts
 * that payment. Each onResume runs getData, which loads the order and the list of methods. Tapping
 * a method calls getMoney to recompute the amount, and the pay button sends the selected pay code
 * into pay. From there, payOrderFlow asks the server for CCB, Alipay or WeChat app-pay data, or a
 * WeChat mini program is opened directly. Before each handoff the order id, bill type, seller id
 * and a pay type number are written to the Pay*Pref values, and the success paths open
 * PayResultActivity.
 */
package com.teldatro.inspection.modules.shopping

import com.flyco.dialog.widget.NormalDialog
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.isDebuggable
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.printLog
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.ccb.ccbnetpay.message.CcbPayResultListener
import com.ccb.ccbnetpay.platform.CcbPayPlatform
import com.ccb.ccbnetpay.platform.Platform
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.OilApi
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.PayBillTypePref
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.PayOrderIdPref
import com.teldatro.inspection.entity.PayTypePref
import com.teldatro.inspection.entity.PayWay
import com.teldatro.inspection.entity.PaySellerIdPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.pay.PayResultActivity
import com.teldatro.inspection.utils.pay.alipay.AliPay
import com.teldatro.inspection.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.activity_pay_fuel.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Besides being the screen, this activity is the CCB result listener, so the CCB SDK reports back
 * through onSuccess and onFailed here.
 */
@ContentLayout(R.layout.activity_pay_fuel)
class ShopPayActivity : BaseActivity(), CcbPayResultListener {

    /**
     * Null until the first successful getOrderDetail; pay and getMoney both return early with a
     * toast while it is null.
     */
    var orderDetail: OrderDetailEntity? = null
    /**
     * Holds the third-party pay methods from payTypesNew; its selectedPosition decides which
     * pay_code the pay button sends.
     */
    val fuelAdapterThird = PayWay.FuelAdapterThird()
    /**
     * Kept only so that onPause and onDestroy can stop and release the client created in
     * startLocation.
     */
    private var locationClient: AMapLocationClient? = null
    /**
     * Amount string sent to createOrderElse and written into the mini program path. It is seeded
     * from the order's payment on the first load and replaced by getMoney, falling back to "0.00"
     * when the server gives none.
     */
    var payAmount = "0.00"
    /**
     * Written by getMoney from preferen; no other code in this class reads it.
     */
    var preferentialAmount = "0.00"
    /**
     * Stays 0.0 until a location fix with errorCode 0 arrives, so any request made earlier carries
     * 0.0 for both coordinates.
     */
    var longitude:Double = 0.0
    var latitude:Double = 0.0

    /**
     * Dispatches on pay_code: "7", "2" and "3" go through payOrderFlow on a lifecycle coroutine,
     * "8" and "10" launch the WeChat mini program, and any other code does nothing. For every
     * handled code, bill_type 3 first shows a two-button dialog; only the second button continues.
     */
    private fun pay(payType:String){
        if (orderDetail == null){
            showToast("正在获取您的订单信息，请耐心等待")
            return
        }
        // Read from the intent, giving -1 when the extra is absent; -1 never equals 3, so the
        // dialog is skipped in that case.
        val billType = intent.getIntExtra("bill_type",-1)
        when(payType){
            "7"->{
                if (billType == 3){
                    val dialog = NormalDialog(this)
                    dialog.content("非养车券支付优惠降低，确认支付吗？")
                    dialog.style(1)
                    dialog.btnNum(2)
                    dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent), getResColor(this, R.color.colorAccent)))
                    dialog.btnText(*arrayOf("取消", "确认"))
                    dialog.titleTextSize(23f)
                    dialog.showAnim(BounceTopEnter())
                    dialog.dismissAnim(SlideBottomExit())
                    dialog.show()
                    // Listeners follow the order of btnText: the first only dismisses, the second
                    // dismisses and continues with the payment.
                    dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                        }
                    }, object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                            showTipLoading("正在跳转第三方支付，请等待")
                            // The loading tip shown just above is hidden by the final callback
                            // inside payOrderFlow.
                            launchWithLifecycle {
                                payOrderFlow(payType,billType)
                            }
                        }
                    }))
                }else{
                    showTipLoading("正在跳转第三方支付，请等待")
                    launchWithLifecycle {
                        payOrderFlow(payType,billType)
                    }
                }
            }

            "2"->{

                // Same confirmation flow as code "7"; payOrderFlow then fetches WeChat app-pay
                // fields for payWithWx.
                if (billType == 3){
                    val dialog = NormalDialog(this)
                    dialog.content("非养车券支付优惠降低，确认支付吗？")
                    dialog.style(1)
                    dialog.btnNum(2)
                    dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent), getResColor(this, R.color.colorAccent)))
                    dialog.btnText(*arrayOf("取消", "确认"))
                    dialog.titleTextSize(23f)
                    dialog.showAnim(BounceTopEnter())
                    dialog.dismissAnim(SlideBottomExit())
                    dialog.show()
                    dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                        }
                    }, object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                            showTipLoading("正在跳转第三方支付，请等待")
                            launchWithLifecycle {
                                payOrderFlow(payType,billType)
                            }
                        }
                    }))
                }else{
                    showTipLoading("正在跳转第三方支付，请等待")
                    launchWithLifecycle {
                        payOrderFlow(payType,billType)
                    }
                }
            }

            "8","10"->{ // 微信支付

                if (billType == 3){
                    val dialog = NormalDialog(this)
                    dialog.content("非养车券支付优惠降低，确认支付吗？")
                    dialog.style(1)
                    dialog.btnNum(2)
                    dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent), getResColor(this, R.color.colorAccent)))
                    dialog.btnText(*arrayOf("取消", "确认"))
                    dialog.titleTextSize(23f)
                    dialog.showAnim(BounceTopEnter())
                    dialog.dismissAnim(SlideBottomExit())
                    dialog.show()
                    dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                        }
                    }, object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                            // The callback is registered before sendReq, so WXEntryActivity has
                            // somewhere to deliver the mini program result. Code "1" stores the
                            // details with pay type 8 and opens the result page. Code "999" shows
                            // msg and reopens this activity with the same bill_type, order_id and
                            // seller_id extras. Any other code is ignored.
                            WXEntryActivity.setCallback { code, msg, _ ->
                                if (code == "1"){
                                    showInfoToast("支付成功")
                                    PayTypePref.setValue(8)
                                    // If orderDetail is null when the callback runs, the safe call
                                    // makes toString store the text "null".
                                    PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                                    PayBillTypePref.setValue(intent.getIntExtra("bill_type",-1).toString())
                                    PaySellerIdPref.setValue(intent.getIntExtra("seller_id",-1).toString())
                                    this@ShopPayActivity.startActivity(PayResultActivity::class.java)
                                }else if (code == "999"){
                                    showErrorToast(msg)
                                    this@ShopPayActivity.startActivity(ShopPayActivity::class.java){
                                        it.putExtra("bill_type",intent.getIntExtra("bill_type",-1))
                                        it.putExtra("order_id",intent.getIntExtra("order_id",-1))
                                        it.putExtra("seller_id",intent.getIntExtra("seller_id",-1))
                                        it.putExtra("type","pay")
                                    }
                                }
                            }
                            showTipLoading("正在跳转第三方支付，请等待")
                            val msgApi = WXAPIFactory.createWXAPI(this@ShopPayActivity, "YOUR_WECHAT_APP_ID")
                            val req =  WXLaunchMiniProgram.Req()
                            // Same mapping as in payOrderFlow: 7, 8, 9 and 11 have fixed codes,
                            // and any other bill_type is shifted by 20. So 5 becomes "25", and an
                            // absent extra (-1) becomes "19".
                            val bill = when(intent.getIntExtra("bill_type",-1)){
                                7 ->
                                    "27"
                                8 ->
                                    "32"
                                9 ->
                                    "31"
                                11 ->
                                    "20"
                                else ->
                                    "${intent.getIntExtra("bill_type",-1) + 20}"
                            }
                            req.userName = "YOUR_MINI_PROGRAM_ID"
                            req.path = "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${payAmount}&order_sn=${orderDetail?.order_sn}&bill_type=${bill}&pay_id=${payType}&type=order&token=${TokenPref.getValue()}"  //拉起的小程序的路径
                            // In the WeChat SDK, type 1 opens the test version of the mini program
                            // and 0 opens the release version; debuggable builds pick 1.
                            req.miniprogramType = if (isDebuggable()) 1 else 0
                            msgApi.sendReq(req)
                            // The tip is hidden right after sendReq; the payment outcome arrives
                            // later through the callback set above.
                            hideTipLoading()
                        }
                    }))

                } else {
                    showTipLoading("正在跳转第三方支付，请等待")
                    // Same handling as the dialog path, except that both handled result codes here
                    // also finish this activity after starting the next one.
                    WXEntryActivity.setCallback { code, msg, _ ->
                        if (code == "1"){
                            showInfoToast("支付成功")
                            PayTypePref.setValue(8)
                            PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                            PayBillTypePref.setValue(intent.getIntExtra("bill_type",-1).toString())
                            PaySellerIdPref.setValue(intent.getIntExtra("seller_id",-1).toString())
                            this@ShopPayActivity.startActivity(PayResultActivity::class.java)
                            finish()
                        }else if (code == "999"){
                            showErrorToast(msg)
                            this@ShopPayActivity.startActivity(ShopPayActivity::class.java){
                                it.putExtra("bill_type",intent.getIntExtra("bill_type",-1))
                                it.putExtra("order_id",intent.getIntExtra("order_id",-1))
                                it.putExtra("seller_id",intent.getIntExtra("seller_id",-1))
                                it.putExtra("type","pay")
                            }
                            finish()
                        }
                    }
                    val msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
                    val req =  WXLaunchMiniProgram.Req()
                    val bill = when(intent.getIntExtra("bill_type",-1)){
                        7 ->
                            "27"
                        8 ->
                            "32"
                        9 ->
                            "31"
                        11 ->
                            "20"
                        else ->
                            "${intent.getIntExtra("bill_type",-1) + 20}"
                    }
                    req.userName = "YOUR_MINI_PROGRAM_ID"
                    req.path = "pages/orderModule/payLoading/payLoading?longitude=${longitude}&latitude=${latitude}&amount=${payAmount}&order_sn=${orderDetail?.order_sn}&bill_type=${bill}&pay_id=${payType}&type=order&token=${TokenPref.getValue()}"  //拉起的小程序的路径
                    req.miniprogramType = if (isDebuggable()) 1 else 0
                    msgApi.sendReq(req)
                    hideTipLoading()
                }
            }



            "3"->{
                // Alipay; the confirmation dialog and coroutine launch repeat the pattern of the
                // other server-created payments.
                if (billType == 3){
                    val dialog = NormalDialog(this)
                    dialog.content("非养车券支付优惠降低，确认支付吗？")
                    dialog.style(1)
                    dialog.btnNum(2)
                    dialog.btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent), getResColor(this, R.color.colorAccent)))
                    dialog.btnText(*arrayOf("取消", "确认"))
                    dialog.titleTextSize(23f)
                    dialog.showAnim(BounceTopEnter())
                    dialog.dismissAnim(SlideBottomExit())
                    dialog.show()
                    dialog.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                        }
                    }, object : OnBtnClickL {
                        override fun onBtnClick() {
                            dialog.dismiss()
                            showTipLoading("正在跳转第三方支付，请等待")
                            launchWithLifecycle {
                                payOrderFlow(payType,billType)
                            }
                        }
                    }))
                }else{
                    showTipLoading("正在跳转第三方支付，请等待")
                    launchWithLifecycle {
                        payOrderFlow(payType,billType)
                    }
                }
            }
        }
    }

    /**
     * Asks the server to create the payment for the current order, then hands the returned data to
     * the SDK that matches payType. The bill code uses the same mapping as the mini program path:
     * bill_type 9 becomes 31, and an unlisted 4 becomes 24. The order_sn falls back to an empty
     * string when no order is loaded.
     */
    private suspend fun payOrderFlow(payType:String,billType:Int){
        val bill = when(billType){
            7 ->
                "27"
            8 ->
                "32"
            9 ->
                "31"
            11 ->
                "20"
            else ->
                "${billType + 20}"
        }
        // only the "7" payment sends the client source
        val api = if (payType == "7") {
            PaymentApi.instance.createOrderElse(
                    payAmount,
                    orderDetail?.order_sn ?:"",
                    payType,
                    bill.toInt(),
                    longitude,
                    "",//bonus_id
                    latitude,
                    "android",
                    null
            )
        } else {
            PaymentApi.instance.createOrderElse(
                    payAmount,
                    orderDetail?.order_sn ?:"",
                    payType,
                    bill.toInt(),
                    longitude,
                    "",//bonus_id
                    latitude,
                    "",
                    null
            )
        }
        // The first lambda handles the result, the second shows the error message (empty text if
        // there is none), and the third hides the loading tip that pay showed.
        api.request({ entity, _ ->
            when (payType) {
                "7" -> {
                    // CCB needs a non-empty params string in str; otherwise only an error toast
                    // appears and no Pay*Pref value is written.
                    if (entity != null && !entity.str.isNullOrEmpty()){
                        // Stored with pay type 7 before the CCB SDK is started.
                        PayTypePref.setValue(7)
                        PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                        PayBillTypePref.setValue(billType.toString())
                        PaySellerIdPref.setValue(intent.getIntExtra("seller_id",-1).toString())
                        // The builder runs on Main, and this activity is passed as the listener,
                        // so the outcome comes back through onSuccess(Map) or onFailed(String).
                        withContext(Dispatchers.Main) {
                            val builder = CcbPayPlatform.Builder()
                            builder.setActivity(this@ShopPayActivity as Activity)
                            builder.setListener(this@ShopPayActivity as CcbPayResultListener)
                            builder.setParams(entity.str)
                            builder.setPayStyle(Platform.PayStyle.APP_OR_H5_PAY)
                            builder.build().pay()
                        }
                    }else{
                        showErrorToast("支付失败")
                    }
                }
                "3" -> {
                    // The Alipay path stores pay type 5 and passes str, or an empty string when
                    // the entity is null; "pay" goes to AliPay as its second argument.
                    PayTypePref.setValue(5)
                    PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                    PayBillTypePref.setValue(billType.toString())
                    PaySellerIdPref.setValue(intent.getIntExtra("seller_id",-1).toString())
                    AliPay(this@ShopPayActivity).pay(entity?.str ?: "", "pay")
                }
                "2" -> {
                    // Also stores pay type 5, but payWithWx overwrites PayTypePref with 2 when all
                    // seven WeChat fields are present.
                    PayTypePref.setValue(5)
                    PayOrderIdPref.setValue(orderDetail?.order_id.toString())
                    PayBillTypePref.setValue(billType.toString())
                    PaySellerIdPref.setValue(intent.getIntExtra("seller_id",-1).toString())
                    payWithWx(entity?.appid, entity?.noncestr, entity?.`package`, entity?.partnerid, entity?.prepayid, entity?.sign, entity?.timestamp)
                }
            }
        },{
            showErrorToast(it.message ?: "")
        },{
            hideTipLoading()
        })
    }


    /**
     * Loads the order and then the pay methods, in sequence inside one coroutine. It is called
     * from onResume, so it runs again each time the screen returns to the foreground.
     */
    private fun getData() {
        showTipLoading("获取订单信息中")
        launchWithLifecycle {
            val api = MainApi.instance.getOrderDetail(
                    intent.getIntExtra("bill_type",-1),
                    intent.getIntExtra("order_id",-1),
                    longitude,
                    latitude
            )
            api.request({ entity, _ ->
                withContext(Dispatchers.Main) {
                    // Only the first load sets payAmount and the two texts; later reloads just
                    // refresh orderDetail, so an amount set by getMoney stays on screen. Example:
                    // payment "100.00" shows "￥100.00" and the button text "支付￥100.00".
                    if (orderDetail == null){
                        orderDetail = entity
                        payAmount = entity?.payment ?: "0.00"
                        tv_pay_money.text = "￥${entity?.payment}"
                        btn_pay_fuel.text = "支付￥${entity?.payment}"
                    }else{
                        orderDetail = entity
                    }
                }
            },{
                showErrorToast(it.message ?: "")
            },{
                hideTipLoading()
            })

            // Requested after the order call and passed no final callback, so it leaves the
            // loading tip alone.
            val api2 = OilApi.instance.payTypesNew(intent.getIntExtra("bill_type",-1).toString(),intent.getIntExtra("order_id",-1),intent.getIntExtra("seller_id",-1))
            api2.request({ entity, _ ->
                withContext(Dispatchers.Main) {
                    fuelAdapterThird.apply {
                        // The selection is reset to the first entry on every reload, before the
                        // new list is set.
                        selectedPosition = 0
                        setNewData(entity?.third)
                    }
                }
            },{
                showErrorToast(it.message ?: "")
            })
        }
    }

    /**
     * Wires up the method list and the pay button, hides the top list and its note, and starts the
     * one-shot location request.
     */
    override fun initData(savedInstanceState: Bundle?) {
        rv_pay_fuel_top.makeGone()
        tv_pay_fuel_zhushi.makeGone()
        rv_pay_fuel_bottom.layoutManager = LinearLayoutManager(this)
        rv_pay_fuel_bottom.adapter = fuelAdapterThird
        // Tapping an entry recomputes the amount for its pay_code, using "0" and "" when the code
        // or the name is null.
        fuelAdapterThird.setItemClickListener { position ->

            getMoney(fuelAdapterThird.data[position].pay_code ?: "0",fuelAdapterThird.data[position].pay_name ?: "")
        }
        startLocation()
        btn_pay_fuel.setOnClickListener {
            // With an empty list the button does nothing; otherwise it pays with the code at
            // selectedPosition, or "0" if that entry has none.
            if (fuelAdapterThird.data.isNotEmpty()){
                pay(fuelAdapterThird.data[fuelAdapterThird.selectedPosition].pay_code ?: "0")
            }
        }
    }

    /**
     * Recomputes the amount for the chosen pay method on the server; a null entity leaves the
     * amount and the texts as they were. Example: pay_name "微信" with amount "98.00" gives the
     * button text "微信支付￥98.00".
     */
    fun getMoney(pay_code:String, pay_name:String){
        if (orderDetail == null){
            showToast("正在获取您的订单信息")
            return
        }
        showTipLoading("正在计算支付金额")
        launchWithLifecycle {
            // Seller, order and bill type come from the intent, with -1 for absent extras; the
            // empty string and null arguments are passed as they stand.
            val api = PaymentApi.instance.orderCompute(
                    intent.getIntExtra("seller_id",-1),
                    intent.getIntExtra("order_id",-1),
                    "",
                    intent.getIntExtra("bill_type",-1),
                    pay_code,
                    null
            )
            api.request({ entity, _ ->
                if (entity != null){
                    withContext(Dispatchers.Main) {
                        payAmount = entity.amount ?: "0.00"
                        preferentialAmount = entity.preferen ?: "0.00"
                        tv_pay_money.text = "￥${entity.amount}"
                        btn_pay_fuel.text = "$pay_name" + "支付￥${entity.amount}"
                    }
                }
            },{
                showErrorToast(it.message ?: "")
            },{
                hideTipLoading()
            })
        }
    }

    /**
     * Builds a WeChat app-pay request from the server fields. If any of the seven fields is null,
     * only an error toast appears and nothing is stored or sent.
     */
    private fun payWithWx(appId:String?, noncestr:String?, packAge:String?, partnerId:String?, prepayid:String?, sign:String?, timestamp:Int?){
        if (appId == null || noncestr == null || packAge == null || partnerId == null || prepayid == null || sign == null || timestamp == null){
            showErrorToast("支付环境异常")
        }else{
            PayTypePref.setValue(2)
            // The API is created without an app id and is then registered with the appId returned
            // by the server.
            val msgApi = WXAPIFactory.createWXAPI(this, null)

            msgApi.registerApp(appId)
            val request = PayReq()
            request.appId = appId
            request.nonceStr = noncestr
            request.packageValue = packAge
            request.partnerId = partnerId
            request.prepayId = prepayid
            request.sign = sign
            // timestamp arrives as an Int, while PayReq takes a String.
            request.timeStamp = timestamp.toString()
            msgApi.sendReq(request)
        }
    }

    /**
     * CCB success callback. SUCCESS is parsed with toBoolean, so "true" in any letter case opens
     * the result page and finishes. A missing key or any other value falls back to the order
     * check, passing the ERRORMSG text.
     */
    override fun onSuccess(result: Map<String, String>) {
        printLog(result)
        if (result["SUCCESS"]?.toBoolean() == true){
            startActivity(PayResultActivity::class.java)
            finish()
        }else{
            ccbPayErrorQueryOrder(intent.getIntExtra("bill_type",-1),intent.getIntExtra("order_id",-1),result["ERRORMSG"])
        }
    }

    /**
     * A CCB failure goes through the same order check, so a non-zero order status on the server
     * still leads to the result page.
     */
    override fun onFailed(s: String?) {
        ccbPayErrorQueryOrder(intent.getIntExtra("bill_type",-1),intent.getIntExtra("order_id",-1),s)
    }




    /**
     * Shows a loading tip, waits one second, then reads the order from the server and uses its
     * status to pick the outcome.
     */
    private fun ccbPayErrorQueryOrder(billType: Int, id: Int, error:String?){
        showTipLoading()
        launchWithLifecycle {
            delay(1000)
            val orderDetail = MainApi.instance.getOrderDetail(billType, id, longitude, latitude)
            orderDetail.request({ entity, _ ->
                printLog(entity?.order_status ?: -2)
                // Status 0 throws instead of opening the result page. Any other status, and also a
                // null entity (whose safe-call comparison is false), opens PayResultActivity and
                // finishes.
                if (entity?.order_status == 0){
                    throw LoadResult(LoadResult.LoadState.UNKNOWN)
                }
                withContext(Dispatchers.Main) {
                    this@ShopPayActivity.startActivity(PayResultActivity::class.java)
                    finish()
                }
            },{
                // Shows the error text from the CCB SDK, or "支付失败" when that text is null.
                showToast(error ?: "支付失败")
            },{
                hideTipLoading()
            })
        }

    }

    /**
     * Requests a single high-accuracy fix. On success the coordinates are stored, and the client
     * is stopped after the first callback whether or not the fix succeeded.
     */
    private fun startLocation(){
        val client = AMapLocationClient(this)
        client.setLocationOption(
                AMapLocationClientOption()
                        .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                        .setOnceLocation(true)
                        .setOnceLocationLatest(true)
        )
        //设置定位监听
        client.setLocationListener { location ->
            if (location != null && location.errorCode == 0) {
                longitude = location.longitude
                latitude = location.latitude
            }
            client.stopLocation()
        }
        client.startLocation()
        locationClient = client
    }

    override fun onDestroy() {
        // Releases the client created in startLocation; it is null if location was never started.
        locationClient?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // Only stops location updates; the client itself is kept until onDestroy.
        locationClient?.stopLocation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the order and the method list after the user returns from a
        // payment app or another screen.
        getData()
    }
}
