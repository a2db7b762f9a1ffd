/*
 * Signs a user in by drawing an unlock pattern, with other sign-in routes offered as links. When a
 * drawn pattern is completed, it is stored in a PatternStore and checked, and the view shows the
 * result. A gesture-login request is then sent with a hash of the stored pattern plus the saved
 * phone number. A successful response is written into the preference objects, announced by
 * broadcast and bound to the push account. A pattern-error response uses up one of a limited
 * number of attempts, and the last one disables pattern login and sends the user to phone
 * verification.
 */
package com.teldatro.inspection.modules.account

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.TextView

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.runIfDebuggable
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showResInfoToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.CircleImageView

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView
import com.github.ihsg.patternlocker.OnPatternChangeListener
import com.github.ihsg.patternlocker.PatternLockerView
import com.umeng.analytics.MobclickAgent
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.ErweimaPref
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PatternChancesPref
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
import com.teldatro.inspection.utils.Md5Utils
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import com.teldatro.inspection.utils.MaskUtils
import com.teldatro.inspection.utils.security.PatternCellPainter
import com.teldatro.inspection.utils.security.PatternStore
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activivty_pattern_login)
class PatternLoginActivity : BaseActivity() {
    /**
     * The Nothing? return type means the only possible value here is null.
     */
    override fun createTitleBar(): Nothing? = null

    /**
     * Built when the activity object is created, but not set up until init() is called in
     * initData.
     */
    private val fingerprintIdentify = FingerprintIdentify(this@PatternLoginActivity)
    /**
     * Both checkPattern and performLogin use this with !!, so it must be assigned before the first
     * pattern is completed.
     */
    private var patternStore: PatternStore? = null

    /**
     * Shows the stored avatar and phone, then wires up the pattern view, the alternative-login
     * links and the fingerprint link. The phone is shown after passing through MaskUtils.maskText
     * with the arguments 3 and 7.
     */
    override fun initData(savedInstanceState: Bundle?) {
        loadImageWithPlaceholder(findViewById<CircleImageView>(R.id.iv_code_head), "${UserPhotoPref.getValue()}")
        findViewById<TextView>(R.id.tv_code_account).text =
                MaskUtils.maskText("${PhonePref.getValue()}", 3, 7)
        // The error and hit colors are read from the default normal cell, so the custom hit
        // painter matches the stock styling.
        val normalCellStyle = (findViewById<PatternLockerView>(R.id.patternLockerView).normalCellView as DefaultLockerNormalCellView).styleDecorator
        findViewById<PatternLockerView>(R.id.patternLockerView).apply {
            setHitCellView(PatternCellPainter().apply {
                setWrongColor(normalCellStyle.errorColor)
                setRightColor(normalCellStyle.hitColor)
            })
            setOnPatternChangedListener(object : OnPatternChangeListener {
                override fun onChange(view: PatternLockerView, hitIndexList: List<Int>) {

                }

                override fun onStart(view: PatternLockerView) {

                }

                override fun onComplete(view: PatternLockerView, hitIndexList: List<Int>) {
                    // updateStatus gets the negated match result, so a matching pattern is drawn
                    // with the right color. performLogin runs after every completed pattern,
                    // whatever checkPattern returned.
                    view.updateStatus(checkPattern(hitIndexList).not())
                    performLogin()
                }

                override fun onClear(view: PatternLockerView) {

                }

            })
        }
        patternStore = PatternStore()
        // Finishing the activity here keeps the pattern screen out of the back stack once another
        // login route is chosen.
        findViewById<TextView>(R.id.tv_login_other).setOnClickListener {
            //其他登录方式
            LoginManager.showPhoneVerificationLogin()
            finish()
        }

        findViewById<TextView>(R.id.tv_login_fingerprint).setOnClickListener {
            //指纹登录方式
            startActivity(FingerprintLoginActivity::class.java)
            finish()
        }

        // Exceptions thrown by the fingerprint library go to ThrowableLogger instead of
        // propagating.
        fingerprintIdentify.apply {
            setSupportAndroidL(true)
            setExceptionListener(ThrowableLogger)
            init()
        }
        // The fingerprint link is shown only if the device reports fingerprint support and the
        // stored flag is the exact string "1". A null preference becomes "null" in the template,
        // so it hides the link.
        if (fingerprintIdentify.isFingerprintEnable() && "${FingerprintLoginPref.getValue()}" == "1") {
            findViewById<TextView>(R.id.tv_login_fingerprint).makeVisible()
        } else {
            findViewById<TextView>(R.id.tv_login_fingerprint).makeGone()
        }
    }

    /**
     * Logs fingerprint exceptions, but only inside runIfDebuggable.
     */
    private object ThrowableLogger : BaseFingerprint.ExceptionListener {
        override fun onCatchException(throwable: Throwable?) {
            runIfDebuggable {
                Log.e("title_order_dialog", "setset", throwable)
            }
        }
    }

    /**
     * The hash input is the text from getPattern() followed directly by the saved phone. For
     * example, "abc" and "555" give md5("abc555"). The three callbacks below handle success, error
     * and cleanup.
     */
    private fun performLogin() {
        showTipLoadingRes(R.string.login_login_in)
        launchWithLifecycle {
            //手势密码登录
            val api = LoginApi.instance.loginByGesture(
                    Md5Utils.md5("${patternStore!!.getPattern()}${PhonePref.getValue()}"),
                    "1",
                    Build.MANUFACTURER + Build.MODEL, //设备名称
                    PushServiceFactory.getCloudPushService().deviceId, //手机识别码
                    "1")
            api.request({ info, code ->
                withContext(Dispatchers.Main) {
                    // A response without member_id is not treated as a login: nothing is stored
                    // and no screen is opened. onFinally can still report success and close the
                    // activity.
                    if (info != null && info.member_id != null) {
                        TokenPref.setValue(info.token)
                        PhonePref.setValue(info.phone)
                        PhonePref.setValue(info.phone)
                        UserPhotoPref.setValue(info.user_photo)
                        MemberIdPref.setValue(info.member_id)
                        UserNamePref.setValue(info.user_name)
                        NickNamePref.setValue(info.nick_name)
                        UserPhotoPref.setValue(info.user_photo)
                        UserPhotoShortPref.setValue(info.user_photo_short)
                        UserSexPref.setValue(info.user_sex)
                        RealNameStatus.setValue(info.is_real)
                        WeixinCodePref.setValue(info.weixin_code)
                        ZhifubCodePref.setValue(info.zhifub_code)
                        ServiceTelPref.setValue(info.service_tel)
                        // An empty QR-code string is stored as null, so readers only need to check
                        // for null.
                        ErweimaPref.setValue(if (info.erweima.isNullOrEmpty()) null else info.erweima)
                        VehicleSnPref.setValue(info.vehicle_sn)
                        IsPaypwsPref.setValue(info.is_paypws)
                        AgentTypePref.setValue(info.agent_type)
                        PaymentCodePref.setValue(info.payment_code)
                        //发送用户信息修改的广播
                        val intent = Intent("action_user_change")
                        // Receivers of "action_user_change" get type 1 plus the new profile
                        // fields. The fields are keyed by the same keys as their preferences.
                        intent.putExtra("user_change_type", 1)
                        intent.putExtra(UserNamePref.key, info.user_name)
                        intent.putExtra(NickNamePref.key, info.nick_name)
                        intent.putExtra(PhonePref.key, info.phone)
                        intent.putExtra(UserPhotoPref.key, info.user_photo)
                        sendBroadcast(intent)

                        //友盟统计
                        MobclickAgent.onProfileSignIn(MemberIdPref.getValue().toString())

                        // Code 10006 always opens city selection. Any other code opens it only
                        // when region_id is null or 0.
                        if (code != 10006) {
                            if ((info.region_id ?: 0) == 0)
                            //未选择地区
                                this@PatternLoginActivity.startActivity(SelectCityActivity::class.java, extras = PutLoginTypeExtra)
                        } else
                        //进入选择地区界面
                            this@PatternLoginActivity.startActivity(SelectCityActivity::class.java, extras = PutLoginTypeExtra)
                        // The push account alias is "m" plus the member id, e.g. "m42". Any
                        // exception from binding is swallowed, so the login still completes.
                        try {
                            PushServiceFactory.getCloudPushService().bindAccount("m${info.member_id}", BindAccountCallback())  //推送注册
                        } catch (e: Exception) {
                        }
                    }
                }
            }, {
                // Only code 20004 counts as a wrong pattern and costs an attempt. Every other
                // error just shows its message.
                if (it.code == 20004) {
                    withContext(Dispatchers.Main) {
                        // The count persists across launches. For example, 3 stored becomes 2 and
                        // the message says two chances are left; at 1 it drops to 0 and the
                        // lockout below fires.
                        val chances = PatternChancesPref.getValue() - 1
                        PatternChancesPref.setValue(chances)
                        findViewById<TextView>(R.id.tv_msg).text = "手势密码错误，还剩${chances}次机会"
                        showErrorToast("手势密码错误")
                        // At zero or below, the pattern-login flag is set to "0". The dialog then
                        // forces phone verification.
                        if (chances <= 0) {
                            PatternLoginPref.setValue("0")
                            val dialog = NormalDialog(this@PatternLoginActivity)
                            dialog.apply {
                                content("手势密码已失效，请重新登录")
                                style(1)
                                btnNum(1)
                                btnTextColor(*intArrayOf(getResColor(R.color.colorAccent)))
                                btnText(*arrayOf("重新登录"))
                                titleTextSize(23f)
                                showAnim(BounceTopEnter())
                                dismissAnim(SlideBottomExit())
                                show()

                                // Any dismissal, whether by button, back key or outside tap,
                                // finishes this screen and opens phone verification.
                                setOnDismissListener {
                                    this@PatternLoginActivity.finish()
                                    //其他登录方式
                                    LoginManager.showPhoneVerificationLogin()
                                }
                                // The button only dismisses the dialog. Navigation is left to the
                                // dismiss listener, so it happens only once.
                                setOnBtnClickL(DismissDialogAction(this))
                            }
                        }
                    }
                } else showErrorToast(it.message)
            }, onFinally = {
                hideTipLoading()
                if (it == null) {
                    // A null argument means the request ended without an error. The success toast
                    // shows and the activity finishes on the main thread.
                    showResInfoToast(R.string.login_login_success)
                    withContext(Dispatchers.Main) {
                        this@PatternLoginActivity.finish()
                    }
                }
            })
        }
    }

    /**
     * Replaces the stored pattern with the drawn one before matching, so performLogin hashes what
     * was just drawn.
     */
    private fun checkPattern(list: List<Int>): Boolean {
        patternStore!!.apply {
            setPattern(list)
            return isMatch()
        }
    }

    /**
     * Dismissing through this action triggers the dialog's dismiss listener and its navigation.
     */
    private class DismissDialogAction(private val dialog: NormalDialog) : OnBtnClickL {
        override fun onBtnClick() {
            dialog.dismiss()
        }
    }

    /**
     * Adds "type" = "login" to each city-selection intent it is passed to.
     */
    private object PutLoginTypeExtra : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            intent.putExtra("type", "login")
        }
    }

    /**
     * Both outcomes of push-account binding are reported through ErrorToast.
     */
    class BindAccountCallback : CommonCallback {
        override fun onSuccess(response: String?) {
            ErrorToast.show("推送注册用户ID成功", response
                    ?: "未知")
        }

        /**
         * Null fields are replaced with "未知" so the toast always has text.
         */
        override fun onFailed(errorCode: String?, errorMessage: String?) {
            ErrorToast.show("推送注册用户ID失败", errorCode ?: "未知", errorMessage ?: "未知")
        }
    }
}
