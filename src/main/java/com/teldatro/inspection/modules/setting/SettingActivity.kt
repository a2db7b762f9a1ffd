/*
 * Shows a settings screen whose buttons open the account, real-name, payment-account,
 * collection-code and about screens behind a login check, open the system notification settings,
 * clear the cache and log out. On start it shows the cache size and requests the user's detail.
 * The companion's logout wipes the "default" preference store while carrying selected values
 * across the wipe, unbinds the push account and broadcasts "action_user_change" with type 0.
 * refresh sends the same broadcast after only nulling the token. Both live in the companion
 * object, so they can be called without an instance of this screen.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.SpHelper
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.umeng.analytics.MobclickAgent
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.ZhifubCodePref
import com.teldatro.inspection.entity.IsLogin
import com.teldatro.inspection.entity.PushAlias
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.RealNameDataTime
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.RememberPassword
import com.teldatro.inspection.entity.UserGuid
import com.teldatro.inspection.entity.UserInfoEntity
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.FeedbackActivity
import com.teldatro.inspection.modules.me.ChangeNameActivity
import com.teldatro.inspection.utils.CacheUtils
import com.teldatro.inspection.utils.checkLoginStatus

import kotlinx.android.synthetic.main.activity_setting.*

@ContentLayout(R.layout.activity_setting)
class SettingActivity : BaseActivity() {
    companion object {
        fun logout() {
            // Any exception from the reads, the clear, the push unbind or the broadcast is printed
            // and swallowed, so a failure part-way leaves the later steps undone; for example, no
            // broadcast goes out if unbinding throws.
            try {
                // Values are read before the clear because the clear removes them. IsLogin alone
                // is not carried over but is written as false.
                val userName = UserNamePref.getValue()
                val userGuid = UserGuid.getValue()
                val realName = UserNamePref.getValue()
                val userPhone = PhonePref.getValue()
                val realNameDataTime = RealNameDataTime.getValue()
                val alias = PushAlias.getValue()
                val rm = RememberPassword.getValue()

                // Clear all stored values, then restore the ones kept across logout
                SpHelper.instance.openStore("default").clear()

                UserNamePref.setValue(userName)
                UserGuid.setValue(userGuid)
                IsLogin.setValue(false)
                UserNamePref.setValue(realName)
                RealNameDataTime.setValue(realNameDataTime)
                PushAlias.setValue(alias)
                PhonePref.setValue(userPhone)
                RememberPassword.setValue(rm)

                // 解绑推送账号
                val pushService = PushServiceFactory.getCloudPushService()
                pushService.unbindAccount(null)
                val context = AppManager.instance.application
                // Receivers of "action_user_change" get "user_change_type" 0, the same extra
                // refresh sends.
                val intent = Intent("action_user_change")
                intent.putExtra("user_change_type", 0)
                context.sendBroadcast(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The server no longer accepts the stored token (request, codes 27/28/20065): the login is
         * dropped and receivers hear of it, while the quick-login settings and the phone stay, so
         * the fingerprint or gesture login can be offered next.
         */
        fun refresh() {
            // Only the token is set to null; the rest of the store is left as it is.
            TokenPref.setValue(null)
            AppManager.instance.application.sendBroadcast(Intent("action_user_change").putExtra("user_change_type", 0))
        }
    }

    // Set by getData when the detail request returns non-null data.
    private var userInfo: UserInfoEntity? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Handlers that pass their navigation block to checkLoginStatus depend on that helper for
        // the login check. Help and feedback, the notification settings, cache clearing and logout
        // call no such check.
        btn_account_safety.setOnClickListener {
            checkLoginStatus(this){
                startActivity<AccountOrSafetyActivity>()
            }
        }

        btn_real_name.setOnClickListener {
            checkLoginStatus(this){
                startActivity<RealNameCertificationActivity> {
                    it.putExtra("type", "name")
                }
            }
        }

        btn_message.setOnClickListener {
            val intent = Intent()
            // Branches are keyed by API level: 21 to 25 take the first, exactly 19 the second, and
            // 26 and up the third. Anything else, such as 20 or 18, falls to the app details
            // screen, which alone also gets FLAG_ACTIVITY_NEW_TASK.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
                    intent.putExtra("app_package", packageName);
                    intent.putExtra("app_uid", applicationInfo.uid);
                }
                Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT -> {
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS";
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.data = Uri.parse("package:$packageName");
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
                    intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                }
                else -> {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                }
            }
            startActivity(intent)
        }

        btn_bank_car.setOnClickListener {
            // Any status other than 1, including an unset value, shows the prompt toast and routes
            // to real-name certification instead of the bank card screen.
            if(RealNameStatus.getValue() != 1){
                showToastAt("请先完善个人信息")
                checkLoginStatus(this){
                    startActivity<RealNameCertificationActivity> {
                        it.putExtra("type", "name")
                    }
                }
            }else{
                checkLoginStatus(this){
                    startActivity<AddBrakCarActivity>()
                }
            }
        }

        btn_wechat_account.setOnClickListener {
            checkLoginStatus(this){
                // The WeChat and Alipay handlers open the same activity and differ only in the
                // extras: the stored account code as "name", the title, and "type" set to "wechat"
                // or "alipay".
                startActivity<ChangeNameActivity> {
                    it.putExtra("name", WeixinCodePref.getValue())
                    it.putExtra("title", "绑定微信号")
                    it.putExtra("type", "wechat")
                }
            }
        }

        btn_alipay_account.setOnClickListener {
            checkLoginStatus(this){
                startActivity<ChangeNameActivity> {
                    it.putExtra("name", ZhifubCodePref.getValue())
                    it.putExtra("title", "绑定支付宝")
                    it.putExtra("type", "alipay")
                }
            }
        }

        btn_collection_code.setOnClickListener {
            checkLoginStatus(this){
                startActivity<PaymentCodeActivity>()
            }
        }

        btn_cache_clear.setOnClickListener {
            // The size label is refreshed only on success; on failure the previously shown size
            // stays.
            if(CacheUtils.clearCache(this)){
                showToastAt("清理成功")
                tv_cache_size.text = CacheUtils.getCacheSize(this)
            }else{
                showToastAt("清理失败，请重新清理")
            }
        }

        btn_help_feedback.setOnClickListener {
            startActivity<FeedbackActivity>()
        }

        btn_about.setOnClickListener {
            checkLoginStatus(this){
                startActivity<AboutActviity>()
            }
        }

        // logout runs first, then the analytics profile is signed off and the screen closes.
        btn_login_out.setOnClickListener {
            logout()
            MobclickAgent.onProfileSignOff()
            finish()
        }

        // The cache size is read once here at start; after that only a successful clear updates
        // the label.
        tv_cache_size.text = CacheUtils.getCacheSize(this)

        getData()
    }

    private fun getData() {
        launchWithLifecycle {
            // Null data is turned into a thrown LoadResult with EMPTY state inside the success
            // callback. The error callback shows its message as an error toast and leaves userInfo
            // unchanged.
            MainApi.instance.detail().request({ data, _ ->
                data?.let {
                    userInfo = it
                } ?: throw LoadResult(LoadResult.LoadState.EMPTY)
            }, {
                showErrorToast(it.message)
            })
        }
    }
}
