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
import zenmerix.integrate.utils.getValue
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
import com.teldatro.inspection.entity.AgentLevel
import com.teldatro.inspection.entity.FingerprintLoginFlag
import com.teldatro.inspection.entity.GestureLoginFlag
import com.teldatro.inspection.entity.LoginToken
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

@Keep
class WebJSInterface(private val webActivity: WebActivity?) {

    private var imageUrl: String? = null
    private var imageName: String? = null
    private var paramName: String? = null

    @JavascriptInterface
    @JvmName(name = "postMessage")
    fun postMessage(jsonString: String) {
        try {
            val json = JSONObject(jsonString)
            if (json.has("newPage")) {
                val page = json.getString("newPage")
                val isSpecialHeader = if (json.has("share")) json.getBoolean("share") else false
                if (AppManager.application.activityTop is BaseActivity) {
                    (AppManager.application.activityTop as BaseActivity).startWebActivity(page, null, isSpecialHeader)
                }
            } else if (json.has("type")) {
                val type = json.getString("type")
                when (type) {
                    "toCall" -> {
                        val number = json.getString("phone")
                        val intent = number.dialNumber(true)
                        AppManager.application.activityTop.startActivity(intent)
                    }
                    "saveImage", "saveImg" -> {
                        val url = json.getString("imgUrl")
                        val imageSaver = ImageSaver()
                        imageSaver.downloadBitmap(AppManager.application, url)
                    }
                    "share" -> {
                        share("")
                    }
                    "shareFriend" -> {
                        val activity = AppManager.application.activityTop
                        if (activity is BaseActivity) {
                            activity.showTipLoading("正在获取分享内容")
                            activity.launchWithLifecycle { sharePosterPostTask(activity) }
                        }
                    }
                    "shareGroup" -> {
                        val activity = AppManager.application.activityTop
                        if (activity is BaseActivity) {
                            activity.showTipLoading("正在获取分享内容")
                            activity.launchWithLifecycle { SharePosterCoroutine(activity)() }
                        }
                    }
                    "shareWxFriend" -> {
                        val activity = AppManager.application.activityTop
                        if (activity is BaseActivity) {
                            activity.launchWithLifecycle(context = Dispatchers.Main) { wechatShareTask(json) }
                        }
                    }
                    "shareWxGroup"->{
                        val activity = AppManager.application.activityTop
                        if (activity is BaseActivity) {
                            activity.launchWithLifecycle(context = Dispatchers.Main) { wechatMomentsShareTask(json) }
                        }
                    }
                    "shareFriendBW" -> {
                        shareAlone("", Wechat.NAME)
                    }
                    "shareGroupBW" -> {
                        shareAlone("", WechatMoments.NAME)

                    }
                    "zhuXiao" -> {
                        SettingActivity.logout()
                        MobclickAgent.onProfileSignOff()
                        AppManager.application.activityTop.finish()
                    }
                    "orderShare"->{
                        webActivity?.launchWithLifecycle {
                            withContext(Dispatchers.Main){
                                val uri=Uri.parse(webActivity.view_web.url)
                                val url=webActivity.view_web.url
                                if(url.contains("orderShareDoing")){
                                    val id=uri.getQueryParameter("order_id")
                                    if(id==null||id.isEmpty()){
                                        withContext(Dispatchers.IO){
                                            webActivity.showTipLoading()
                                            OrderApi2.instance.getWaitShareOrder().request(
                                                { item: WaitShareOrderEntity?, code: Int ->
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
                        AppManager.application.activityTop.finish()
                    }
                    "login" -> {
                        if (FingerprintLoginFlag.getValue() == "1") {
                            AppManager.application.activityTop.startActivity<FingerprintLoginActivity>()
                        } else if (GestureLoginFlag.getValue() == "1") {
                            AppManager.application.activityTop.startActivity<PatternLoginActivity>()
                        } else {
                            LoginManager.showPhoneVerificationLogin()
                        }
                    }
                    "myAgent" -> {
                        val activity = AppManager.application.activityTop
                        if (activity is BaseActivity) {
                            activity.startActivity<AgentActivity>()
                        }
                    }
                    "agentUpgrade" -> {
                        val activity = AppManager.application.activityTop
                        if (LoginToken.getValue().isNullOrEmpty()) {
                            if (FingerprintLoginFlag.getValue() == "1") {
                                activity.startActivity<FingerprintLoginActivity>()
                            } else if (GestureLoginFlag.getValue() == "1") {
                                activity.startActivity<PatternLoginActivity>()
                            } else {
                                LoginManager.showPhoneVerificationLogin()
                            }
                        } else {
                            val isAgent=AgentLevel.getValue()
                            if(isAgent!=null&&isAgent==0){
                                activity.startActivity<BuyAgentActivity>()
                            }else{
                                activity.startActivity<AgentActivity>()
                            }
                        }
                    }
                    "sellerList" -> {
                        when (json.getString("bill_type")) {
                            "1" -> {
                                AppManager.application.activityTop.startActivity<CheckCarActivity>()
                            }
                            "2" -> {
                                AppManager.application.activityTop.startActivity<MaintainActivity>()
                            }
                            "3" -> {
                                AppManager.application.activityTop.startActivity<FuelActivity>()
                            }
                            "6" -> {
                                AppManager.application.activityTop.startActivity<WashActivity>()
                            }
                            "8" -> {
                                AppManager.application.activityTop.startActivity<RestaurantActivity>()
                            }
                        }
                    }
                    "pay" -> {
                        AppManager.application.activityTop.startActivity(PayConfirmActivity::class.java) {
                            DetailsIntentFiller(json).putDetailsExtras(it)
                        }
                    }
                    "setLoginPws" -> {
                        AppManager.application.activityTop.startActivity(SetPwsActivity::class.java) {
                            SetTypeIntentFiller.applySetType(it)
                        }
                    }
                    "forgetPayPass" -> {
                        forgetPayPass()
                    }

                    "zhiWenLogin" -> {
                        val fingerprintIdentify = FingerprintIdentify(AppManager.application.activityTop)
                        fingerprintIdentify.setSupportAndroidL(true)
                        fingerprintIdentify.init()
                        if (fingerprintIdentify.isRegisteredFingerprint()) {
                            AppManager.application.activityTop.startActivity<SetFingerprintActivity>()
                        } else {
                            val dialog = NormalDialog(AppManager.application.activityTop)
                            dialog.content("请先到手机系统中添加指纹，再开启 车舵主指纹登录")
                            dialog.style(1)
                            dialog.btnNum(1)
                            dialog.btnTextColor(*intArrayOf(AppManager.application.activityTop.getResColor(R.color.colorAccent)))
                            dialog.btnText(*arrayOf("知道了"))
                            dialog.titleTextSize(23f)
                            dialog.showAnim(BounceTopEnter())
                            dialog.dismissAnim(SlideBottomExit())
                            dialog.show()
                            dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() })
                        }
                    }
                    "oilList" -> {
                        oilList()
                    }
                    "addCar" -> {
                        addCar(json.getInt("bill_type"))
                    }
                    "editCar" -> {
                        editCar(json.getInt("vehicle_id"), json.getInt("bill_type"))
                    }
                    "mallDetail"->{
                        if(AppManager.application.activityTop is BaseActivity){
                            AppManager.application.activityTop.startActivity(ShopMallDetailsActivity::class.java, extras = GoodIdIntentInitializer(json))
                        }
                    }
                    "recharge"->{
                        recharge()
                    }
                    "tiXian"->{
                        val activity=AppManager.application.activityTop
                        if(activity is BaseActivity){
                            activity.showTipLoading()
                            activity.launchWithLifecycle { activity.BindWithdrawFlow() }
                        }
                    }
                    "sellerDetail"->{
                        when (json.getString("bill_type")) {
                            "1" -> {
                                AppManager.application.activityTop.startActivity(CheckCarDetailActivity::class.java) {
                                    SellerIdIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "2" -> {
                                AppManager.application.activityTop.startActivity(MaintainDetailActivity::class.java) {
                                    SellerInfoIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "3" -> {
                                AppManager.application.activityTop.startActivity(FuelDetailActivity::class.java) {
                                    SellerAccountIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "6" -> {
                                AppManager.application.activityTop.startActivity(WashDetailActivity::class.java) {
                                    SellerRecordIntentFiller(json).putSellerExtras(it)
                                }
                            }
                            "8" -> {
                                AppManager.application.activityTop.startActivity(RestaurantDetailsActivity1009::class.java) {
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
            Log.e("JSON", "ERROR", e)
        }
    }

    @JavascriptInterface
    @JvmName("getVersionCode")
    fun getVersionCode(id: Int): Int {
        return 3001

    }

    fun addCar(sellerType: Int) {
        val activity = AppManager.application.activityTop
        val intent = Intent(AppManager.application.activityTop, AddCarActivity627::class.java)
        intent.putExtra("seller_type", sellerType)
        activity.startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )

    }

    fun share(type: String) {
        val activity = AppManager.application.activityTop
        if (activity is BaseActivity) {
            activity.launchWithLifecycle { activity.ShareFlow(type) }
        }
    }

    fun shareAlone(type: String, name: String) {
        val activity = AppManager.application.activityTop
        if (activity is BaseActivity) {
            activity.launchWithLifecycle { ShareTask(type, name).run() }
        }
    }

    fun forgetPayPass() {
        AppManager.application.activityTop.startActivity(SettingPayPasswrodActivity::class.java) {
            SetEditTypeIntent.applyEditType(it)
        }
    }

    fun setPayPass() {

        AppManager.application.activityTop.startActivity(SettingPayPasswrodActivity::class.java, extras = IntentTypeSetter)
    }

    fun oilList() {
        val activity = AppManager.application.activityTop
        activity.startActivity(
            Intent(AppManager.application.activityTop, FuelActivity::class.java),
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )
    }

    fun editCar(vehicleId: Int, sellerType: Int) {
        val activity = AppManager.application.activityTop
        val intent = Intent(AppManager.application.activityTop, ChangeCarActivity627::class.java)
        intent.putExtra("seller_type", sellerType)
        intent.putExtra("vehicel_id", vehicleId)
        activity.startActivity(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )

    }

    fun recharge(){
        val activity = AppManager.application.activityTop
        activity.startActivity(
            Intent(AppManager.application.activityTop, WalletRechargeActivity::class.java),
            ActivityOptionsCompat.makeCustomAnimation(
                AppManager.application,
                R.anim.swipeback_open_enter,
                R.anim.swipeback_open_exit
            ).toBundle()
        )
    }
    @JavascriptInterface
    @JvmName("activeClick")
    fun activeClick(str: String) {
        try {
            val json = JSONObject(str)
            if(json.getInt("type")==3){
                AppManager.application.activityTop.startActivity<AgentActivity>()
                AppManager.application.activityStack.forEach {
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
        const val JSName = "car"
    }
}
