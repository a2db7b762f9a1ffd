/*
 * Runs a fingerprint login screen. On creation it initialises the FingerprintIdentify instance,
 * fills in the stored avatar and phone number, and opens a FingerprintPayDialog straight away;
 * tapping the fingerprint icon opens a new one. When a dialog reports a successful read with code
 * 100, the screen calls LoginApi.loginByFingerprint with the stored credential and device details.
 * It then copies the returned profile into the preference objects, broadcasts
 * "action_user_change", signs the member in to analytics, may open SelectCityActivity, and binds
 * the push account. Other outcomes show a red message, and the fingerprint session is cancelled in
 * onPause and onDestroy.
 */
package com.teldatro.inspection.modules.account

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showResInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.widget.CircleImageView
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.umeng.analytics.MobclickAgent
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.ErweimaPref
import com.teldatro.inspection.entity.FingerprintKeyPref
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.PaymentCodePref
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.UserSexPref
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.entity.ZhifubCodePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.main.SelectCityActivity
import com.teldatro.inspection.modules.pay.FingerprintPayDialog
import com.teldatro.inspection.utils.MaskUtils
import com.teldatro.inspection.utils.Md5Utils
import com.teldatro.inspection.utils.ThreadUtils
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The layout comes from the ContentLayout annotation rather than a setContentView call, and
 * BaseActivity drives the lifecycle through initData.
 */
@ContentLayout(R.layout.activity_fingerprint_login)
class FingerprintLoginActivity : BaseActivity() {

    /**
     * Returning null means no title bar is created for this screen.
     */
    override fun createTitleBar() = null

    /**
     * A single identifier is shared by the whole activity and is built with the activity as its
     * context. It must be configured and initialised in initData before isRegisteredFingerprint is
     * queried.
     */
    private val fingerprintIdentify = FingerprintIdentify(this)

    /**
     * Cancelling after super.onDestroy stops any identification still running, so it cannot call
     * back into a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        fingerprintIdentify.cancelIdentify()
    }

    /**
     * Cancelling on pause means a scan does not keep running while the screen is in the
     * background.
     */
    override fun onPause() {
        super.onPause()
        fingerprintIdentify.cancelIdentify()
    }

    /**
     * Holds the most recently created dialog. It is replaced on every icon tap and once more near
     * the end of initData, so only the latest instance is referenced here.
     */
    var payDialog: FingerprintPayDialog? = null


    override fun initData(savedInstanceState: Bundle?) {
        // Both settings are applied before init(), which is the order the library is configured in
        // here. Exceptions raised inside the library go to ErrorHandler rather than propagating.
        fingerprintIdentify.setSupportAndroidL(true)
        fingerprintIdentify.setExceptionListener(ErrorHandler)
        fingerprintIdentify.init()

        // The stored photo value goes through toString(), so a null stored value would reach the
        // loader as the text "null".
        loadImageWithPlaceholder(
            findViewById<CircleImageView>(R.id.iv_code_head),
            UserPhotoPref.getValue().toString()
        )
        // The phone number from PhonePref is passed to MaskUtils.maskText with the bounds 3 and 7
        // before it is displayed.
        findViewById<TextView>(R.id.tv_code_account).setText(MaskUtils.maskText(PhonePref.getValue().toString(), 3, 7))

        // Each tap builds a fresh dialog with its own listener, so no state is carried over from a
        // previous attempt.
        findViewById<AppCompatImageView>(R.id.iv_fingerprint_login).setOnClickListener {

            ThreadUtils.sleep(100)
            payDialog = FingerprintPayDialog()
            val message = findViewById<TextView>(R.id.tv_fingerprint_msg)
            // Clearing the message first removes any error text left over from an earlier failed
            // attempt.
            message.text = ""
            // The listener gets a code and a success flag. When the flag is true, only code 100
            // starts the network login; any other code is shown through the not_match string. When
            // the flag is false, the too-many-failures branch runs.
            payDialog?.setOnFingerprintListener { code, suscess ->
                if (suscess) {
                    if (code == 100) {
                        // The loading tip is shown here and hidden only in the third lambda passed
                        // to request.
                        showTipLoadingRes(R.string.login_login_in)
                        launchWithLifecycle {
                            // The stored fingerprint credential, the manufacturer and model joined
                            // with no separator, and the push service device id are sent together
                            // with two fixed "1" arguments.
                            val response = LoginApi.instance.loginByFingerprint(
                                    FingerprintKeyPref.credential(),
                                    "1",
                                    Build.MANUFACTURER + Build.MODEL,
                                    PushServiceFactory.getCloudPushService().deviceId,
                                    "1"
                            )
                            // request receives three lambdas. The first takes the result data and
                            // a code, the second takes an error, and the third takes a nullable
                            // value. The first lambda moves to the Main dispatcher because it
                            // writes preferences and starts activities.
                            response.request({ resultData,code ->
                                withContext(Dispatchers.Main) {
                                    // Nothing is saved unless member_id is present, so a response
                                    // without it leaves all stored preferences unchanged.
                                    if (resultData?.member_id != null) {
                                        TokenPref.setValue(resultData.token)
                                        PhonePref.setValue(resultData.phone)
                                        PhonePref.setValue(resultData.phone)
                                        UserPhotoPref.setValue(resultData.user_photo)
                                        MemberIdPref.setValue(resultData.member_id)
                                        UserNamePref.setValue(resultData.user_name)
                                        NickNamePref.setValue(resultData.nick_name)
                                        UserPhotoPref.setValue(resultData.user_photo)
                                        UserPhotoShortPref.setValue(resultData.user_photo_short)
                                        UserSexPref.setValue(resultData.user_sex)
                                        RealNameStatus.setValue(resultData.is_real)
                                        WeixinCodePref.setValue(resultData.weixin_code)
                                        ZhifubCodePref.setValue(resultData.zhifub_code)
                                        ServiceTelPref.setValue(resultData.service_tel)
                                        // An empty erweima string is stored as null, so later
                                        // readers see a single "absent" value instead of both null
                                        // and "".
                                        ErweimaPref.setValue(if (resultData.erweima.isNullOrEmpty()) null else resultData.erweima)
                                        VehicleSnPref.setValue(resultData.vehicle_sn)
                                        IsPaypwsPref.setValue(resultData.is_paypws)
                                        AgentTypePref.setValue(resultData.agent_type)
                                        PaymentCodePref.setValue(resultData.payment_code)

                                        // The broadcast carries change type 1 and the new name,
                                        // nickname, phone and photo, keyed by each preference's
                                        // key, so receivers can refresh without reading the
                                        // preferences.
                                        sendBroadcast(Intent("action_user_change").apply {
                                            putExtra("user_change_type", 1)
                                            putExtra(UserNamePref.key, resultData.user_name)
                                            putExtra(NickNamePref.key, resultData.nick_name)
                                            putExtra(PhonePref.key, resultData.phone)
                                            putExtra(UserPhotoPref.key, resultData.user_photo)
                                        })

                                        // MemberIdPref is read back after being written, so
                                        // analytics receives the same id that was just saved.
                                        MobclickAgent.onProfileSignIn(MemberIdPref.getValue().toString())

                                        // The city picker opens whenever the code is 10006. For
                                        // any other code it opens only when region_id is null or
                                        // 0. For example, region_id null becomes 0 and the picker
                                        // opens; region_id 5 with a code other than 10006 skips
                                        // it.
                                        if (code != 10006) {
                                            if ((resultData.region_id ?: 0) == 0) {
                                                this@FingerprintLoginActivity.startActivity(SelectCityActivity::class.java) {
                                                    it.putExtra("type", "login")
                                                }
                                            }
                                        } else {
                                            this@FingerprintLoginActivity.startActivity(SelectCityActivity::class.java) {
                                                it.putExtra("type", "login")
                                            }
                                        }

                                        // bind account
                                        try {
                                            // The push account id is the member id with "m" in
                                            // front, for example member_id 42 becomes "m42".
                                            val id = "m" + resultData.member_id
                                            // Both the success and failure callbacks show their
                                            // result through ErrorToast, and any exception thrown
                                            // by bindAccount is caught and ignored, so the login
                                            // flow carries on either way.
                                            PushServiceFactory.getCloudPushService().bindAccount(id, object : CommonCallback {
                                                override fun onSuccess(response: String?) {
                                                    ErrorToast.show("推送注册用户ID成功", response ?: "未知")
                                                }
                                                override fun onFailed(errorCode: String?, errorDesc: String?) {
                                                    ErrorToast.show("推送注册用户ID失败", errorCode ?: "未知", errorDesc ?: "未知")
                                                }
                                            })
                                        } catch (e: Exception) {
                                        }                              }
                                }
                            }, {
                                // The error lambda shows only the error's message text and does
                                // not hide the loading tip itself.
                                errorMsg->
                                showErrorToast(errorMsg.message)
                            },{
                                // The tip is hidden whatever the outcome. The success toast and
                                // finish() happen only when the argument is null, so a non-null
                                // value keeps the user on this screen.
                                hideTipLoading()
                                if(it ==null){
                                    showResInfoToast(R.string.login_login_success)
                                    withContext(Dispatchers.Main) {
                                        finish()
                                    }
                                }
                            })
                        }
                    } else {
                        ThreadUtils.sleep(100)
                        // not_match is formatted with the code the dialog returned, so the user
                        // sees which result stopped the match.
                        message.text = getString(R.string.not_match, code)
                        message.setTextColor(Color.parseColor("#FF461B"))
                    }
                } else {
                    // When the success flag is false, the message is shown twice: in the red label
                    // and again as a toast.
                    ThreadUtils.sleep(100)
                    message.text = "失败次数过多，请息屏重新开锁，或使用其他方式登录"
                    message.setTextColor(Color.parseColor("#FF461B"))
                    showToastAt("失败次数过多，请息屏重新开锁，或使用其他方式登录")
                }
            }
            payDialog?.show(supportFragmentManager, "login")
        }
        // Both alternative links start another login path and then finish this activity, so
        // pressing back does not return here.
        findViewById<TextView>(R.id.tv_login_other).setOnClickListener {
            LoginManager.showPhoneVerificationLogin()
            finish()
        }
        findViewById<TextView>(R.id.tv_login_pattern).setOnClickListener {
            this@FingerprintLoginActivity.startActivity(PatternLoginActivity::class.java)
            finish()
        }
        // The pattern-login link shows only when the stored flag's text is exactly "1". Any other
        // value, including null, hides it.
        if (PatternLoginPref.getValue().toString() == "1") {
            findViewById<TextView>(R.id.tv_login_pattern).makeVisible()
        } else {
            findViewById<TextView>(R.id.tv_login_pattern).makeGone()
        }

        // 检测是否支持指纹
        if (!fingerprintIdentify.isRegisteredFingerprint()) {
            // This notice has a single dismiss button and does nothing else. The fingerprint
            // dialog below is still created and shown after it.
            val tip = NormalDialog(this)
            tip.content("请先到手机系统中添加指纹再指纹登录,或者切换其他登录方式")
            tip.style(1).btnNum(1).btnTextColor(*intArrayOf(getResColor(this, R.color.colorAccent))).btnText(*arrayOf("知道了")).titleTextSize(23f).showAnim(BounceTopEnter()).dismissAnim(SlideBottomExit()).show()
            tip.setOnBtnClickL(*arrayOf<OnBtnClickL>(object : OnBtnClickL {
                override fun onBtnClick() {
                    tip.dismiss()
                }
            }))
        }

        // This dialog opens automatically when the screen starts, without a tap, under the same
        // "login" fragment tag that the icon handler uses.
        payDialog = FingerprintPayDialog()
        // This listener follows the same rules as the tap handler. Code 100 with success logs in,
        // another code with success shows not_match, and a false flag shows the too-many-failures
        // message.
        payDialog?.setOnFingerprintListener { code, suscess ->
            if (suscess) {
                if (code == 100) {
                    showTipLoadingRes(R.string.login_login_in)
                    launchWithLifecycle {
                        val response = LoginApi.instance.loginByFingerprint(
                                FingerprintKeyPref.credential(),
                                "1",
                                Build.MANUFACTURER + Build.MODEL,
                                PushServiceFactory.getCloudPushService().deviceId,
                                "1"
                        )
                        // The request handling and the profile saving here work the same way as in
                        // the tap handler, including the member_id guard.
                        response.request({ resultData ,code->
                            withContext(Dispatchers.Main) {
                                if (resultData?.member_id != null) {
                                    TokenPref.setValue(resultData.token)
                                    PhonePref.setValue(resultData.phone)
                                    PhonePref.setValue(resultData.phone)
                                    UserPhotoPref.setValue(resultData.user_photo)
                                    MemberIdPref.setValue(resultData.member_id)
                                    UserNamePref.setValue(resultData.user_name)
                                    NickNamePref.setValue(resultData.nick_name)
                                    UserPhotoPref.setValue(resultData.user_photo)
                                    UserPhotoShortPref.setValue(resultData.user_photo_short)
                                    UserSexPref.setValue(resultData.user_sex)
                                    RealNameStatus.setValue(resultData.is_real)
                                    WeixinCodePref.setValue(resultData.weixin_code)
                                    ZhifubCodePref.setValue(resultData.zhifub_code)
                                    ServiceTelPref.setValue(resultData.service_tel)
                                    ErweimaPref.setValue(if (resultData.erweima.isNullOrEmpty()) null else resultData.erweima)
                                    VehicleSnPref.setValue(resultData.vehicle_sn)
                                    IsPaypwsPref.setValue(resultData.is_paypws)
                                    AgentTypePref.setValue(resultData.agent_type)
                                    PaymentCodePref.setValue(resultData.payment_code)

                                    sendBroadcast(Intent("action_user_change").apply {
                                        putExtra("user_change_type", 1)
                                        putExtra(UserNamePref.key, resultData.user_name)
                                        putExtra(NickNamePref.key, resultData.nick_name)
                                        putExtra(PhonePref.key, resultData.phone)
                                        putExtra(UserPhotoPref.key, resultData.user_photo)
                                    })

                                    MobclickAgent.onProfileSignIn(MemberIdPref.getValue().toString())

                                    // As above, the city picker opens for code 10006, or for any
                                    // other code when region_id is null or 0.
                                    if (code != 10006) {
                                        if ((resultData.region_id ?: 0) == 0) {
                                            this@FingerprintLoginActivity.startActivity(SelectCityActivity::class.java) {
                                                it.putExtra("type", "login")
                                            }
                                        }
                                    } else {
                                        this@FingerprintLoginActivity.startActivity(SelectCityActivity::class.java) {
                                            it.putExtra("type", "login")
                                        }
                                    }

                                    // bind account
                                    try {
                                        // The same "m" prefix is used, so both login entry points
                                        // bind the push service to the same account id.
                                        val id = "m" + resultData.member_id
                                        PushServiceFactory.getCloudPushService().bindAccount(id, object : CommonCallback {
                                            override fun onSuccess(response: String?) {
                                                ErrorToast.show("推送注册用户ID成功", response ?: "未知")
                                            }
                                            override fun onFailed(errorCode: String?, errorDesc: String?) {
                                                ErrorToast.show("推送注册用户ID失败", errorCode ?: "未知", errorDesc ?: "未知")
                                            }
                                        })
                                    } catch (e: Exception) {
                                    }                             }
                            }
                        }, {
                            errorMsg ->
                            showErrorToast(errorMsg.message)
                        },{
                            // The loading tip is always hidden here. Only a null argument leads to
                            // the success toast and closing the screen.
                            hideTipLoading()
                            if(it ==null){
                                showResInfoToast(R.string.login_login_success)
                                withContext(Dispatchers.Main) {
                                    finish()
                                }
                            }
                        }                        )
                    }
                } else {
                    ThreadUtils.sleep(100)
                    // The message view is looked up here because this listener was created outside
                    // the click handler that holds its own reference.
                    val message = findViewById<TextView>(R.id.tv_fingerprint_msg)
                    message.text = getString(R.string.not_match, code)
                    message.setTextColor(Color.parseColor("#FF461B"))
                }
            } else {
                ThreadUtils.sleep(100)
                val message = findViewById<TextView>(R.id.tv_fingerprint_msg)
                message.text = "失败次数过多，请息屏重新开锁，或使用其他方式登录"
                message.setTextColor(Color.parseColor("#FF461B"))
                showToastAt("失败次数过多，请息屏重新开锁，或使用其他方式登录")
            }
        }
        // The fragment is shown during initData, which runs while the activity is starting.
        payDialog?.show(supportFragmentManager, "login")
    }


    /**
     * A stateless singleton, so the same handler can be passed to setExceptionListener without
     * holding a reference to the activity.
     */
    object ErrorHandler : BaseFingerprint.ExceptionListener {
        override fun onCatchException(throwable: Throwable?) {
            // Exceptions are logged only when the app is debuggable. In other builds they are
            // dropped without any output.
            runIfDebuggable {
                Log.e("title_order_dialog", "setset",throwable)
            }
        }
    }
}
