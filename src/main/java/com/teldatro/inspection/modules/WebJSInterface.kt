/*
 * Routes JSON messages posted by page script in a WebView to native screens, sharing, login and
 * account actions. postMessage parses one JSON object, picks the first present key among newPage,
 * type and route, and dispatches on that key's string value. Most branches act on whatever
 * activity AppManager reports as top. Only the orderShare branch uses the constructor's
 * webActivity. Network or lifecycle-bound work runs as coroutines through launchWithLifecycle on a
 * BaseActivity, while simpler branches start activities directly, several with the same swipe-back
 * animation pair. activeClick and getVersionCode are separate script entry points.
 */
package com.teldatro.inspection.modules

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.core.app.ActivityOptionsCompat
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.dialNumber
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.startActivity
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.umeng.analytics.MobclickAgent
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.teldatro.inspection.R
import com.teldatro.inspection.api.OrderApi2
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.WaitShareOrderEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.modules.account.PatternLoginActivity
import com.teldatro.inspection.modules.checkCar.CheckCarActivity
import com.teldatro.inspection.modules.checkCar.CheckCarDetailActivity
import com.teldatro.inspection.modules.fuel.FuelActivity
import com.teldatro.inspection.modules.fuel.FuelDetailActivity
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.maintain.MaintainActivity
import com.teldatro.inspection.modules.maintain.MaintainDetailActivity
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import com.teldatro.inspection.modules.me.agent.AgentActivity
import com.teldatro.inspection.modules.me.agent.BuyAgentActivity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.modules.pay.WalletRechargeActivity
import com.teldatro.inspection.modules.restaurant.RestaurantActivity
import com.teldatro.inspection.modules.restaurant.RestaurantDetailsActivity1009
import com.teldatro.inspection.modules.setting.SetFingerprintActivity
import com.teldatro.inspection.modules.setting.SetPwsActivity
import com.teldatro.inspection.modules.setting.SettingActivity
import com.teldatro.inspection.modules.setting.SettingPayPasswrodActivity
import com.teldatro.inspection.modules.shopping.ShopMallDetailsActivity
import com.teldatro.inspection.modules.wash.WashActivity
import com.teldatro.inspection.modules.wash.WashDetailActivity
import com.teldatro.inspection.utils.ImageSaver
import kotlinx.android.synthetic.main.activity_web.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Kept through code shrinking because script looks these methods up by name at runtime.
 * webActivity may be null; then the orderShare branch does nothing, and every other branch still
 * works through the top activity.
 */
@Keep
class WebJSInterface(private val webActivity: WebActivity?) {

    private var imageUrl: String? = null
    private var imageName: String? = null
    private var paramName: String? = null

    /**
     * Android calls JavascriptInterface methods on a background bridge thread, not the main
     * thread. That is why the fingerprint dialog is posted with runOnUiThread and the coroutine
     * branches choose their dispatchers. Keys are tested in the order newPage, type, route, so
     * {"newPage":"a","type":"share"} only opens a page.
     */
    @JavascriptInterface
    @JvmName(name = "postMessage")
    fun postMessage(jsonString: String) {
        // A missing required key makes getString or getInt throw JSONException, caught at the end.
        // For example, {"type":"toCall"} without "phone" only logs an error and starts nothing.
        try {
            val json = JSONObject(jsonString)
            if (json.has("newPage")) {
                val page = json.getString("newPage")
                // "share" is optional and defaults to false; it is passed on as the special-header
                // flag of the new web page.
                val isSpecialHeader = if (json.has("share")) json.getBoolean("share") else false
                // If the top activity is not a BaseActivity, the page request is dropped without
                // any message.
                if (AppManager.instance.activityTop is BaseActivity) {
                    (AppManager.instance.activityTop as BaseActivity).startWebActivity(page, null, isSpecialHeader)
                }
            } else if (json.has("type")) {
                val type = json.getString("type")
                // A type value that matches no branch falls through silently, unlike the route
                // dispatch below, which shows a toast for unknown keys.
                when (type) {
                    "toCall" -> {
                        val number = json.getString("phone")
                        val intent = number.dialNumber(true)
                        AppManager.instance.activityTop.startActivity(intent)
                    }
                    "saveImage", "saveImg" -> {
                        val url = json.getString("imgUrl")
                        val imageSaver = ImageSaver()
                        imageSaver.downloadBitmap(AppManager.instance.application, url)
                    }
                    "share" -> {
                        // Uses an empty share type; shareAlone below uses the same empty type.
                        share("")
                    }
                    "shareFriend" -> {
                        val activity = AppManager.instance.activityTop
                        if (activity is BaseActivity) {
                            // The loading tip is shown before the coroutine starts, and the
                            // coroutine is bound to this activity's lifecycle through
                            // launchWithLifecycle.
                            activity.showTipLoading("正在获取分享内容")
                            activity.launchWithLifecycle { sharePosterPostTask(activity) }
                        }
                    }
                    "shareGroup" -> {
                        val activity = AppManager.instance.activityTop
                        if (activity is BaseActivity) {
                            activity.showTipLoading("正在获取分享内容")
                            activity.launchWithLifecycle { SharePosterCoroutine(activity)() }
                        }
                    }
                    "shareWxFriend" -> {
                        val activity = AppManager.instance.activityTop
                        if (activity is BaseActivity) {
                            // Runs on the main dispatcher and hands the whole message object to
                            // the share task instead of extracting fields here.
                            activity.launchWithLifecycle(context = Dispatchers.Main) { wechatShareTask(json) }
                        }
                    }
                    "shareWxGroup"->{
                        val activity = AppManager.instance.activityTop
                        if (activity is BaseActivity) {
                            activity.launchWithLifecycle(context = Dispatchers.Main) { wechatMomentsShareTask(json) }
                        }
                    }
                    "shareFriendBW" -> {
                        // The two BW variants differ only in platform name: Wechat.NAME for
                        // friends, WechatMoments.NAME for moments.
                        shareAlone("", Wechat.NAME)
                    }
                    "shareGroupBW" -> {
                        shareAlone("", WechatMoments.NAME)

                    }
                    "zhuXiao" -> {
                        // Logs out first, then ends the analytics profile, then closes the top
                        // page, so the page closes only after the session state is cleared.
                        SettingActivity.logout()
                        MobclickAgent.onProfileSignOff()
                        AppManager.instance.activityTop.finish()
                    }
                    "orderShare"->{
                        // Uses the hosting WebActivity, not the top activity. Three outcomes are
                        // possible: an order id from the page URL, an id fetched from the server,
                        // or null when the page is not an order-share page.
                        webActivity?.launchWithLifecycle {
                            withContext(Dispatchers.Main){
                                // The WebView URL is read inside the Main context because WebView
                                // methods must be called on the main thread.
                                val uri=Uri.parse(webActivity.view_web.url)
                                val url=webActivity.view_web.url
                                // Example: ".../orderShareDoing?order_id=42" shares "42". The same
                                // URL without order_id, or with an empty one, asks the server for
                                // a waiting order instead.
                                if(url.contains("orderShareDoing")){
                                    val id=uri.getQueryParameter("order_id")
                                    if(id==null||id.isEmpty()){
                                        // The fetch runs under the IO dispatcher. The loading tip
                                        // is hidden in onFinally, whether the request succeeds or
                                        // fails.
                                        withContext(Dispatchers.IO){
                                            webActivity.showTipLoading()
                                            OrderApi2.instance.getWaitShareOrder().request(
                                                { item: WaitShareOrderEntity?, code: Int? ->
                                                    if(!item?.order_id.isNullOrEmpty()){
                                                        withContext(Dispatchers.Main){
                                                            webActivity.shareOrder(item?.order_id)
                                                        }
                                                    }
                                                },
                                                onFailure = { ErrorToastCoroutine()(it) },
                                                onFinally = { _ ->
                                                    webActivity.hideTipLoading()
                                                })
                                        }
                                    }else{
                                        webActivity.shareOrder(uri.getQueryParameter("order_id"))
                                    }
                                }else{
                                    // A URL without "orderShareDoing" shares with a null order id.
                                    webActivity.shareOrder(null)
                                }

                            }
                        }
                    }
                    null -> ErrorToast.show("无用的JS交互")
                }
            } else if (json.has("route")) {
                val route = json.getString("route")
                when (route) {
                    "back" -> {
                        AppManager.instance.activityTop.finish()
                    }
                    "login" -> {
                        // Login precedence: fingerprint login if its preference is "1", else
                        // pattern login if that preference is "1", else phone verification.
                        if (FingerprintLoginPref.getValue() == "1") {
                            AppManager.instance.activityTop.startActivity<FingerprintLoginActivity>()
                        } else if (PatternLoginPref.getValue() == "1") {
                            AppManager.instance.activityTop.startActivity<PatternLoginActivity>()
                        } else {
                            LoginManager.showPhoneVerificationLogin()
                        }
                    }
                    "myAgent" -> {
                        val activity = AppManager.instance.activityTop
                        if (activity is BaseActivity) {
                            activity.startActivity<AgentActivity>()
                        }
                    }
                    "agentUpgrade" -> {
                        val activity = AppManager.instance.activityTop
                        // A null or empty token sends the user through the same login precedence
                        // as the "login" route instead of opening an agent screen.
                        if (TokenPref.getValue().isNullOrEmpty()) {
                            if (FingerprintLoginPref.getValue() == "1") {
                                activity.startActivity<FingerprintLoginActivity>()
                            } else if (PatternLoginPref.getValue() == "1") {
                                activity.startActivity<PatternLoginActivity>()
                            } else {
                                LoginManager.showPhoneVerificationLogin()
                            }
                        } else {
                            val isAgent=AgentTypePref.getValue()
                            // Only an agent type of exactly 0 opens the purchase screen; null or
                            // any other value opens AgentActivity.
                            if(isAgent!=null&&isAgent==0){
                                activity.startActivity<BuyAgentActivity>()
                            }else{
                                activity.startActivity<AgentActivity>()
                            }
                        }
                    }
                    "sellerList" -> {
                        // Here bill_type is compared as a string. Values other than "1", "2", "3",
                        // "6" and "8" open nothing.
                        when (json.getString("bill_type")) {
                            "1" -> {
                                AppManager.instance.activityTop.startActivity<CheckCarActivity>()
                            }
                            "2" -> {
                                AppManager.instance.activityTop.startActivity<MaintainActivity>()
                            }
                            "3" -> {
                                AppManager.instance.activityTop.startActivity<FuelActivity>()
                            }
                            "6" -> {
                                AppManager.instance.activityTop.startActivity<WashActivity>()
                            }
                            "8" -> {
                                AppManager.instance.activityTop.startActivity<RestaurantActivity>()
                            }
                        }
                    }
                    "pay" -> {
                        // The lambda receives the intent before launch, and DetailsIntentFiller is
                        // given the whole message to fill its extras.
                        AppManager.instance.activityTop.startActivity(PayConfirmActivity::class.java) {
                            DetailsIntentFiller(json).putDetailsExtras(it)
                        }
                    }
                    "setLoginPws" -> {
                        AppManager.instance.activityTop.startActivity(SetPwsActivity::class.java) {
                            // No message data is passed; the intent is only filled by
                            // SetTypeIntentFiller.applySetType.
                            SetTypeIntentFiller.applySetType(it)
                        }
                    }
                    "forgetPayPass" -> {
                        forgetPayPass()
                    }

                    "zhiWenLogin" -> {
                        // The helper is built against the top activity and must be initialised
                        // before isRegisteredFingerprint is asked.
                        val fingerprintIdentify = FingerprintIdentify(AppManager.instance.activityTop)
                        fingerprintIdentify.setSupportAndroidL(true)
                        fingerprintIdentify.init()
                        if (fingerprintIdentify.isRegisteredFingerprint()) {
                            AppManager.instance.activityTop.startActivity<SetFingerprintActivity>()
                        } else {
                            // The dialog is built inside runOnUiThread because this method runs on
                            // the bridge thread, where views must not be created.
                            AppManager.instance.activityTop.runOnUiThread {
                            val dialog = NormalDialog(AppManager.instance.activityTop)
                            dialog.content("请先到手机系统中添加指纹，再开启 车舵主指纹登录")
                            dialog.style(1)
                            dialog.btnNum(1)
                            dialog.btnTextColor(*intArrayOf(AppManager.instance.activityTop.getResColor(R.color.colorAccent)))
                            dialog.btnText(*arrayOf("知道了"))
                            dialog.titleTextSize(23f)
                            dialog.showAnim(BounceTopEnter())
                            dialog.dismissAnim(SlideBottomExit())
                            dialog.show()
                            // The single button's listener only dismisses the dialog; no screen is
                            // started in this case.
                            dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() })
                            }
                        }
                    }
                    "oilList" -> {
                        oilList()
                    }
                    "addCar" -> {
                        // addCar reads bill_type with getInt, while sellerList and sellerDetail
                        // compare the same key as a string.
                        addCar(json.getInt("bill_type"))
                    }
                    "editCar" -> {
                        editCar(json.getInt("vehicle_id"), json.getInt("bill_type"))
                    }
                    "mallDetail"->{
                        if(AppManager.instance.activityTop is BaseActivity){
                            // The extras object is built from the message and passed to
                            // startActivity as its extras argument.
                            AppManager.instance.activityTop.startActivity(ShopMallDetailsActivity::class.java, extras = GoodIdIntentInitializer(json))
                        }
                    }
                    "recharge"->{
                        recharge()
                    }
                    "tiXian"->{
                        val activity=AppManager.instance.activityTop
                        if(activity is BaseActivity){
                            activity.showTipLoading()
                            // Shows the loading tip, then runs the withdraw flow in a coroutine
                            // bound to this activity's lifecycle.
                            activity.launchWithLifecycle { activity.BindWithdrawFlow() }
                        }
                    }
                    "sellerDetail"->{
                        // Same bill_type-to-screen mapping as sellerList. Each detail screen gets
                        // its own filler, built from the message. Unknown types open nothing.
                        when (json.getString("bill_type")) {
                            "1" -> {
                                AppManager.instance.activityTop.startActivity(CheckCarDetailActivity::class.java) {
                                    SellerIdIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "2" -> {
                                AppManager.instance.activityTop.startActivity(MaintainDetailActivity::class.java) {
                                    SellerInfoIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "3" -> {
                                AppManager.instance.activityTop.startActivity(FuelDetailActivity::class.java) {
                                    SellerAccountIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "6" -> {
                                AppManager.instance.activityTop.startActivity(WashDetailActivity::class.java) {
                                    SellerRecordIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "8" -> {
                                AppManager.instance.activityTop.startActivity(RestaurantDetailsActivity1009::class.java) {
                                    SellerTypeIntentFiller(json).putSellerExtras(it)
                                }
                            }
                        }
                    }
                    null -> ErrorToast.show("无用的JS交互")
                    else -> ErrorToast.show("JS交互未定义(key:${json.getString("route")})")
                }
            }
        } catch (e: Exception) {
            // All exceptions are only logged under tag "JSON". This includes exceptions from
            // starting activities, so the page gets no sign of failure.
            Log.e("JSON", "ERROR", e)
        }
    }

    /**
     * Returns the fixed value 3001 for every id; the parameter is not read.
     */
    @JavascriptInterface
    @JvmName("getVersionCode")
    fun getVersionCode(id: Int): Int {
        return 3001

    }

    /**
     * Puts the type under "seller_type" and opens the screen with the swipe-back enter/exit
     * animation pair, as oilList, editCar and recharge also do.
     */
    fun addCar(sellerType: Int) {
        val activity = AppManager.instance.activityTop
        val intent = Intent(AppManager.instance.activityTop, AddCarActivity627::class.java)
        intent.putExtra("seller_type", sellerType)
        activity.startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.instance.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )

    }

    /**
     * The coroutine is started only when the top activity is a BaseActivity, and is tied to its
     * lifecycle.
     */
    fun share(type: String) {
        val activity = AppManager.instance.activityTop
        if (activity is BaseActivity) {
            activity.launchWithLifecycle { activity.ShareFlow(type) }
        }
    }

    /**
     * name selects the share platform, and the task is run inside a lifecycle-bound coroutine on
     * the top BaseActivity.
     */
    fun shareAlone(type: String, name: String) {
        val activity = AppManager.instance.activityTop
        if (activity is BaseActivity) {
            activity.launchWithLifecycle { ShareTask(type, name).run() }
        }
    }

    /**
     * Extras come from a lambda that edits the intent, whereas setPayPass passes IntentTypeSetter
     * as the extras object to the same screen.
     */
    fun forgetPayPass() {
        AppManager.instance.activityTop.startActivity(SettingPayPasswrodActivity::class.java) {
            SetEditTypeIntent.applyEditType(it)
        }
    }

    fun setPayPass() {

        AppManager.instance.activityTop.startActivity(SettingPayPasswrodActivity::class.java, extras = IntentTypeSetter)
    }

    /**
     * Opens the fuel list with no extras, unlike sellerList's "3" branch, which uses no custom
     * animation.
     */
    fun oilList() {
        val activity = AppManager.instance.activityTop
        activity.startActivity(
            Intent(AppManager.instance.activityTop, FuelActivity::class.java),
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.instance.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )
    }

    /**
     * Extras use the keys "seller_type" and "vehicel_id", spelled exactly so; the edit screen
     * receives the vehicle id under that second key.
     */
    fun editCar(vehicleId: Int, sellerType: Int) {
        val activity = AppManager.instance.activityTop
        val intent = Intent(AppManager.instance.activityTop, ChangeCarActivity627::class.java)
        intent.putExtra("seller_type", sellerType)
        intent.putExtra("vehicel_id", vehicleId)
        activity.startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.instance.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )

    }

    /**
     * Opens wallet recharge with no extras, using the shared swipe-back animation pair.
     */
    fun recharge(){
        val activity = AppManager.instance.activityTop
        activity.startActivity(
            Intent(AppManager.instance.activityTop, WalletRechargeActivity::class.java),
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.instance.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )
    }
    /**
     * Acts only when "type" is 3. It starts AgentActivity, then finishes every activity in the
     * stack at that moment whose class is not exactly MainActivity. The top page is finished too,
     * so only MainActivity and the new agent screen are meant to remain.
     */
    @JavascriptInterface
    @JvmName("activeClick")
    fun activeClick(str: String) {
        try {
            val json = JSONObject(str)
            // A missing or non-numeric "type" throws JSONException, which is caught below. Other
            // exception types are not caught here.
            if(json.getInt("type")==3){
                AppManager.instance.activityTop.startActivity<AgentActivity>()
                AppManager.instance.activityStack.forEach {
                    // The comparison uses the exact runtime class, so a subclass of MainActivity
                    // would also be finished.
                    if(it.javaClass!=MainActivity::class.java){
                        it.finish()
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
    companion object {
        /**
         * Compile-time constant, readable as WebJSInterface.JSName without an instance.
         */
        const val JSName = "car"
    }
}
