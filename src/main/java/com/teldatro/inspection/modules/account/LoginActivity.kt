/*
 * Runs the SMS-code sign-in screen: the user enters a mobile number, asks for a code, and signs in
 * with it, while WeChat, password, pattern and fingerprint entries lead elsewhere. requestAuthCode
 * checks the number, locks the inputs, asks for SMS permission, calls sendSms and then runs a
 * countdown that unlocks them again. An SMS receiver, registered after the permission grant or a
 * successful send, fills in the code and calls phoneLogin itself. Both phoneLogin and wechatLogin
 * send the device name and push device id, copy the returned account into the Pref stores,
 * broadcast "action_user_change", bind the push account and finish the activity.
 */
package com.teldatro.inspection.modules.account

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils.hideKeyboard
import zenmerix.integrate.utils.KeyboardUtils.setKeyboardShowListener
import zenmerix.integrate.utils.KeyboardUtils.showKeyboard
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResString
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeInvisible
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.matchesText
import zenmerix.integrate.utils.setMouseClick
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showResErrorToast
import zenmerix.integrate.utils.showResInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.umeng.analytics.MobclickAgent
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.BooleanPref4
import com.teldatro.inspection.entity.UserSexPref
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.PaymentCodePref
import com.teldatro.inspection.entity.UserPhonePref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.ZhifubCodePref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.FingerprintPayFlag
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.entity.ErweimaPref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.receiver.AuthCodeSMSReceiver
import com.teldatro.inspection.modules.main.SelectCityActivity
import com.teldatro.inspection.modules.startWebActivity
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * The synthetic view references used by every method below come from activity_login, the same
 * layout named here.
 */
@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_login)
class LoginActivity : BaseActivity() {
    /**
     * No title bar is created through this hook; the layout's own title_bar view is set up in
     * initData instead.
     */
    override fun createTitleBar(): Nothing? = null

    /**
     * Keeps registerReceiver and unregisterReceiver paired: Android throws
     * IllegalArgumentException when a receiver that is not registered is unregistered, and this
     * flag turns repeated calls into no-ops.
     */
    private var receiverRegistered: Boolean = false

    /**
     * Joined with manufacturer, with no separator, into the device name sent by both login
     * requests; for example, maker "Maker" and model "X1" give "MakerX1".
     */
    val model: String = Build.MODEL
    val manufacturer: String = Build.MANUFACTURER
    /**
     * Built with the activity at construction; init() is called only in initData, and only after
     * that does isFingerprintEnable decide whether the fingerprint entry is shown.
     */
    private val fingerprintIdentify = FingerprintIdentify(this)

    //1.1 验证码监听
    private val smsReceiver = AuthCodeSMSReceiver { code ->
        edit_code.setText(code)
        //2.3 开始登录
        showTipLoadingRes(R.string.login_login_in)
        //2.4 登录
        phoneLogin(edit_phone.text.toString(), edit_code.text.toString())
    }

    /**
     * 禁用获取验证码按钮功能
     */
    private fun disableGetCodeButton() {
        // Kept disabled while a code request or its countdown runs, so a second SMS cannot be
        // requested; the grey text marks the state.
        btn_code.isEnabled = false
        btn_code.setTextColor(getResColor(this, R.color.textGray))
    }

    /**
     * 启用获取验证码的按钮
     */
    internal fun enableGetCodeButton() {
        // Called when the countdown ends and when sending fails; the vital color restores the
        // active look.
        btn_code.isEnabled = true
        btn_code.setTextColor(getResColor(this, R.color.textVital))
    }

    /**
     * 禁用验证码输入框
     */
    private fun disableCodeInput() {
        // Locked only while a login request is being prepared and sent, so the code cannot change
        // under it.
        edit_code.isEnabled = false
        edit_code.setTextColor(getResColor(this, R.color.textGray))
    }

    /**
     * 启用验证码输入框
     */
    private fun enableCodeInput() {
        // Reopened on login failure so the user can correct the code.
        edit_code.isEnabled = true
        edit_code.setTextColor(getResColor(this, R.color.textVital))
    }

    private fun disablePhoneInput() {
        // Locked from the moment a code is requested; an edit here would clear the code field
        // through the phone TextWatcher.
        edit_phone.isEnabled = false
        edit_phone.setTextColor(getResColor(this, R.color.textGray))
    }

    internal fun enablePhoneInput() {
        // Unlocked when the countdown ends, when sending fails, or after a failed login if no
        // countdown is showing.
        edit_phone.isEnabled = true
        edit_phone.setTextColor(getResColor(this, R.color.textVital))
    }

    private fun bindClickListeners() {
        // Passes the raw text; requestAuthCode does its own empty and format checks.
        btn_code.setOnClickListener {
            //1.1 请求短信验证码
            requestAuthCode(edit_phone.text.toString())
        }

        //使用密码登录
        btn_use_password.setOnClickListener {
            // Carries the typed number to PasswordLoginActivity under the "phone" extra.
            startActivity(PasswordLoginActivity::class.java) {
                it.putExtra("phone", edit_phone.text.toString())
            }
        }

        // Same path as the keyboard Done action and the SMS receiver; phoneLogin validates both
        // fields before any request is made.
        btn_login.setOnClickListener {
            //2.2 开始登录
            phoneLogin(edit_phone.text.toString(), edit_code.text.toString())
        }

        // Starts the WeChat authorization, whose listener leads to wechatLogin.
        btn_login_wechat.setOnClickListener {
            //3 开始微信登录
            authWechat()
        }

        btn_user_agreement.setOnClickListener {
            // Opens the user agreement page in the in-app web screen, with its title text.
            startWebActivity("https://api.inspection.example//h5/xieyi.html", "易检通用户协议")
        }

    }

    /**
     * Loads start-up parameters: "pop", together with BooleanPref4 still being true, shows a
     * one-time notice, and "passlogin" decides whether the password entry is usable.
     */
    private fun getData() {
        launchWithLifecycle {
            // The success lambda switches to Main itself because it touches views; the failure
            // lambda is empty, so on failure the password button keeps its layout state.
            LoginApi.instance.fetchBeginParam().request(
                onSuccess = { beginParam, code ->
                    withContext(Dispatchers.Main) {
                        // BooleanPref4 is set to false before the dialog is shown, so the notice
                        // appears at most once even while the parameter stays "1".
                        if (beginParam?.pop == "1" && BooleanPref4.getValue()) {
                            BooleanPref4.setValue(false)
                            // The dialog is built on AppManager's top activity rather than on this
                            // one.
                            AlertDialog.Builder(AppManager.instance.activityTop).apply {
                                setTitle("温馨提示")
                                setMessage("易检通将正式执行一机一号绑定登录，账号登录后即成功绑定到当前手机")
                                // The positive button only closes the dialog; its handler does
                                // nothing else.
                                setPositiveButton(
                                    "知道了"
                                ) { dialog, which ->

                                }
                                show()
                            }
                        }
                        if (beginParam?.passlogin == "1") {
                            // Only the value "1" makes the password button clickable and fully
                            // opaque.
                            btn_use_password.isClickable = true
                            btn_use_password.alpha = 1f
                        } else {
                            // Any other value, including null when beginParam is missing, makes it
                            // transparent and unclickable while it still takes its place in the
                            // layout.
                            btn_use_password.isClickable = false
                            btn_use_password.alpha = 0f
                        }
                    }
                },
                onFailure = { throwable ->

                })
        }
    }

    /**
     * 微信授权
     */
    private fun authWechat() {
        val platform = ShareSDK.getPlatform(Wechat.NAME)
        // A still-valid authorization is removed first, so each tap asks the user to authorize
        // again instead of reusing the cached account.
        if (platform.isAuthValid) platform.removeAccount(true)
        platform.setPlatformActionListener(object : PlatformActionListener {
            override fun onCancel(platform: Platform?, i: Int) {
                showToastAt("取消授权")
            }

            // Only ACTION_USER_INFOR results, which come from the showUser call below, go on to
            // wechatLogin with the openid and nickname.
            override fun onComplete(platform: Platform, i: Int, res: HashMap<String, Any>) {
                showTipLoading("登录中")
                if (i == Platform.ACTION_USER_INFOR) {
                    // Values are read with toString(), so a missing key becomes the text "null"
                    // instead of throwing.
                    wechatLogin(res["openid"].toString(), res["nickname"].toString())
                }
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {
                // The action code from the callback is shown on a second line of the toast.
                showToastAt("授权失败\n错误码：$i")
                Log.e("SDFSDFSDF", "dfwetwesfsdf", throwable)
                throwable?.printStackTrace()
            }


        })
        // Starts the flow; results come back through the listener set above.
        platform.showUser(null)
    }

    /**
     * 注册验证码短信监听
     */
    @TargetApi(19)
    private fun registerSmsReceiver() {
        // Both the permission grant and a successful sendSms call this for the same request, and
        // the flag makes the second call a no-op.
        if (!receiverRegistered) {
            // Listens for the system SMS_RECEIVED broadcast; priority 1000 equals
            // IntentFilter.SYSTEM_HIGH_PRIORITY, so this receiver is ordered ahead of
            // lower-priority receivers.
            val intentFilter = IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            intentFilter.priority = 1000
            // smsReceiver writes the received code into edit_code and calls phoneLogin directly,
            // so an incoming SMS signs in without a tap.
            registerReceiver(smsReceiver, intentFilter)
            receiverRegistered = true
        }
    }

    /**
     * 反注册短信监听
     */
    internal fun unregisterSmsReceiver() {
        // Safe to call on every failure path and in onDestroy, because the flag skips
        // unregistering when nothing is registered.
        if (receiverRegistered) {
            unregisterReceiver(smsReceiver)
            receiverRegistered = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the SMS receiver with the screen; if it was never registered, this does
        // nothing.
        unregisterSmsReceiver()
    }

    /**
     * 请求获取验证码
     */
    private fun requestAuthCode(phone: String?) {
        //1.1-1 清除验证码输入框
        edit_code.setText(null)
        // Checks run in order: empty number, then format, then the request; only the last branch
        // locks the UI.
        when {
            phone == null || phone.isEmpty() -> {
                showKeyboard(edit_phone)
                showResErrorToast(R.string.login_phone_empty)
            }
            // The pattern has an optional leading 0, a prefix from 13 to 19, then nine digits:
            // "13912345678" fits, while "12912345678" fails at the prefix.
            !phone.matchesText(
                    "0?(13|14|15|16|17|18|19)[0-9]{9}") -> {
                showKeyboard(edit_phone)
                showResErrorToast(R.string.login_phone_wrong)
            }
            else -> {
                //1.1-3 禁用电话输入框
                disablePhoneInput()
                //1.1-4 禁用获取验证码的按钮
                disableGetCodeButton()
                //1.1-5 将文本修改，表示正在获取
                btn_code.text = "获取中"
                //1.1-6 获取权限
                requestSmsPermission {
                    launchWithLifecycle {
                        // On success the countdown runs in this same coroutine, so the code button
                        // stays disabled until it finishes.
                        LoginApi.instance.sendSms(phone, 1).request(
                            onSuccess = { _, _ ->
                                withContext(Dispatchers.Main) {
                                    showToastAt("验证码发送成功")
                                    //发送成功之后监听验证码短信
                                    registerSmsReceiver()
                                }
                                authCodeCountDown()
                            },
                            onFailure = { error ->
                                showErrorToast(error.message)
                                withContext(Dispatchers.Main) {
                                    // On failure the receiver is released and the number and
                                    // button are unlocked with the retry label, putting the screen
                                    // back as it was before the request.
                                    unregisterSmsReceiver()
                                    enablePhoneInput()
                                    enableGetCodeButton()
                                    btn_code.setText(R.string.login_get_auth_code_retry)
                                    showKeyboard(edit_phone)
                                }
                            })
                    }
                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        setStatusBarLightMode(this, true)
        (window.decorView as FrameLayout).setBackgroundResource(R.color.colorContent)
        setStatusBarLightMode(this, true)
        //2.1 设置关闭按钮的点击事件 -- 关闭返回
        title_bar.setBackIcon(R.drawable.ic_close_bold) {
            // The close icon behaves like the Back key.
            onBackPressed()
        }
        //然后调整关闭按钮的padding
        val padding = dpToPx(14f)
        // 14 dp, converted to pixels for the screen density, is applied to all four sides of the
        // back icon.
        title_bar.getBackImgView().setPadding(padding, padding, padding, padding)
        //2.2 登陆界面
        //2.2-1 当键盘弹出的时候，底部文本消失
        setKeyboardShowListener(this) { visible ->
            if (visible) {
                // While the keyboard is up, the motion layout moves to its end state and the
                // third-party, notes and agreement rows are removed from layout; they come back
                // when it hides.
                motion_layout.transitionToEnd()
                third_layout.makeGone()
                tv_notes.makeGone()
                btn_user_agreement.makeGone()
            } else {
                motion_layout.transitionToStart()
                third_layout.makeVisible()
                tv_notes.makeVisible()
                btn_user_agreement.makeVisible()
            }
        }
        //2.2-2 当电话输入框有文本的时候显示清除按钮
        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Any change to the number fades the clear icon according to whether the field is
            // empty, clears the code, resets the code button label and dims the login text, since
            // a code belongs to the number it was sent to.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (edit_phone.text.isNullOrEmpty()) {
                    iv_phone_clear.animate().alpha(0f)
                    iv_phone_clear.isClickable = false
                } else {
                    iv_phone_clear.animate().alpha(1f)
                    iv_phone_clear.isClickable = true
                }
                edit_code.setText(null)
                // The label is rewritten only when it differs from the default text.
                if (btn_code.text != getResString(this@LoginActivity, R.string.login_get_auth_code)) {
                    btn_code.setText(R.string.login_get_auth_code)
                }
                // "#B2FFFFFF" is white with alpha 0xB2 (178 of 255, about 70%), the dimmed look
                // used while login is not ready.
                btn_login.setTextColor(Color.parseColor("#B2FFFFFF"))
            }
        })
        //2.2-5 获取上次输入的手机号
        val phoneNum = PhonePref.getValue()
        // Prefills the number saved by the last phone or WeChat login; because the watcher above
        // is already attached, this also clears the code field.
        edit_phone.setText(phoneNum)
        //2.2-3 电话输入框的清除按钮的点击事件
        iv_phone_clear.setOnClickListener {
            // Clearing the number also goes through the watcher, so the code and button label
            // reset too.
            edit_phone.setText(null)
        }
        //2.2-4 验证码输入框
        edit_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //2.4-1 当输入了正确的格式之后，登录按钮文字变为白色
                if (edit_phone.text.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}")
                        && edit_code.text.matchesText("(\\d{6})|(\\d{4})")) {
                    // Login text turns white only when the number matches the phone pattern and
                    // the code matches the pattern with a six-digit or four-digit alternative,
                    // such as "123456" or "1234".
                    btn_login.setTextColor(Color.WHITE)
                } else {
                    btn_login.setTextColor(Color.parseColor("#B2FFFFFF"))
                }
            }
        })
        //2.2-6 手机输入框，当按下回车的时候开始获取验证码
        edit_phone.setOnEditorActionListener { _, actionId, event ->
            when (actionId) {
                // The Next key becomes a synthetic tap at btn_code's centre, its x and y plus half
                // its width and height; for example, x=600 and width=200 give 700.
                EditorInfo.IME_ACTION_NEXT -> {
                    //2.2-7 当按下键盘的回车之后，模拟点击获取验证码按钮
                    setMouseClick(btn_code.x.toInt() + btn_code.width / 2, btn_code.y.toInt() + btn_code.height / 2)
                    // Returning true marks the action as handled.
                    true
                }
                else -> false
            }
        }
        //2.2-8 在验证码输入框按下完成键的时候开始登录
        edit_code.setOnEditorActionListener { _, actionId, event ->
            when (actionId) {
                // Done on the code field takes the same login path as the button.
                EditorInfo.IME_ACTION_DONE -> {
                    phoneLogin(edit_phone.text.toString(), edit_code.text.toString())
                    true
                }
                else -> false
            }
        }
        //2.3 手势登录
        tv_login_pattern.setOnClickListener {
            // The pattern and fingerprint entries replace this screen, and finish() removes it
            // from the back stack.
            startActivity(PatternLoginActivity::class.java)
            finish()
        }
        //2.4指纹登录
        tv_login_fingerprint.setOnClickListener {
            startActivity(FingerprintLoginActivity::class.java)
            finish()
        }
        bindClickListeners()

        // The pattern entry is shown only when PatternLoginPref's value, as text, is "1";
        // otherwise it is invisible but keeps its space.
        if (PatternLoginPref.getValue().toString() == "1") tv_login_pattern.makeVisible() else tv_login_pattern.makeInvisible()
        // Options and the empty exception listener are set before init(), which must run before
        // isFingerprintEnable is asked.
        fingerprintIdentify.setSupportAndroidL(true)
        fingerprintIdentify.setExceptionListener {
        }
        fingerprintIdentify.init()
        // Needs both a usable fingerprint sensor and FingerprintLoginPref "1"; both login paths
        // reset that flag to "0" when the account's phone changes.
        if (fingerprintIdentify.isFingerprintEnable() && FingerprintLoginPref.getValue() == "1") {
            tv_login_fingerprint.makeVisible()
        } else {
            tv_login_fingerprint.makeInvisible()
        }
        // Start-up parameters are fetched last, after all views are configured, because the
        // callback changes btn_use_password.
        getData()
    }

    @SuppressLint("MissingPermission")
    private fun wechatLogin(openId: String, nickname: String) {
        launchWithLifecycle {
            // The device name and the push device id are sent with the WeChat login, as in
            // phoneLogin.
            val deviceName = "$manufacturer$model"
            val cloudPushService = PushServiceFactory.getCloudPushService()
            val response1 = cloudPushService.deviceId
            // phone and code are left empty, as the declared defaults of wxLogin do.
            val loginRequest = LoginApi.instance.wechatLogin(
                    "", "", openId, "1", deviceName,
                    response1, "1")
            // onFinally hides the loading tip shown in onComplete, whatever the outcome.
            loginRequest.request(
                    onSuccess = { entity, code ->
                        if (entity?.member_id == null) throw LoadResult(LoadResult.LoadState.EMPTY)
                        if (UserPhonePref.getValue() != entity.phone) {
                            // When the returned phone differs from the stored user phone,
                            // fingerprint login and fingerprint payment are switched off, so a new
                            // account does not inherit them.
                            FingerprintLoginPref.setValue("0")
                            FingerprintPayFlag.setValue("0")
                        }
                        TokenPref.setValue(entity.token)
                        PhonePref.setValue(entity.phone)
                        UserPhotoPref.setValue(entity.user_photo)
                        UserPhonePref.setValue(entity.phone)
                        MemberIdPref.setValue(entity.member_id)
                        UserNamePref.setValue(entity.user_name)
                        NickNamePref.setValue(entity.nick_name)
                        UserPhotoPref.setValue(entity.user_photo)
                        UserSexPref.setValue(entity.user_sex)
                        WeixinCodePref.setValue(entity.weixin_code)
                        ZhifubCodePref.setValue(entity.zhifub_code)
                        RealNameStatus.setValue(entity.is_real)
                        UserPhotoShortPref.setValue(entity.user_photo_short)
                        ServiceTelPref.setValue(entity.service_tel)
                        ErweimaPref.setValue(if (entity.erweima.isNullOrEmpty()) null else entity.erweima)
                        VehicleSnPref.setValue(entity.vehicle_sn)
                        IsPaypwsPref.setValue(entity.is_paypws)
                        AgentTypePref.setValue(entity.agent_type)
                        PaymentCodePref.setValue(entity.payment_code)
                        sendBroadcast(Intent("action_user_change").also {
                            // The extras carry change type 1 plus name, nickname, phone and photo,
                            // keyed by the same Pref keys used for storage.
                            it.putExtra("user_change_type", 1)
                            it.putExtra(UserNamePref.key, entity.user_name)
                            it.putExtra(NickNamePref.key, entity.nick_name)
                            it.putExtra(PhonePref.key, entity.phone)
                            it.putExtra(UserPhotoPref.key, entity.user_photo)
                        })
                        MobclickAgent.onProfileSignIn("微信登陆", MemberIdPref.getValue().toString())
                        //请求成功之后,需要判断是否绑定地址
                        if (code != 10006) when (entity.region_id) {
                            // If the result code is not 10006, the city picker opens only when
                            // region_id is null or 0; with code 10006 it opens regardless. For
                            // example, code 200 with region 0 opens it, and code 200 with region 5
                            // does not.
                            null, 0 -> {
                                withContext(Dispatchers.Main) {
                                    startActivity(SelectCityActivity::class.java)
                                }
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                startActivity(SelectCityActivity::class.java)
                            }
                        }
                        MemberIdPref.setValue(entity.member_id)
                        PushServiceFactory.getCloudPushService()
                                .bindAccount("m" + entity.member_id, object : CommonCallback {
                                    // The push account is bound as "m" plus the member id, so
                                    // member 42 becomes "m42"; both callbacks ignore the outcome.
                                    override fun onSuccess(response: String?) {}

                                    override fun onFailed(errorCode: String?, errorMessage: String?) {}
                                })
                        showResInfoToast(R.string.login_login_success)
                        withContext(Dispatchers.Main) {
                            //结束当前活动
                            finish()
                        }
                    },
                    onFailure = { throwable ->
                        //请求失败
                        if (throwable.code in (1..200)) {
                            // Codes 1 through 200 show the message as an error toast, 20004 opens
                            // BindingPhoneActivity and closes this screen, and any other code
                            // shows a plain toast.
                            showErrorToast(throwable.message)
                        } else if (throwable.code == 20004) {
                            //未绑定手机号，跳转到绑定手机页面
                            runOnUiThread {
                                startActivity(BindingPhoneActivity::class.java) {
                                    // The WeChat openId is handed on under the "openId" extra.
                                    it.putExtra("openId", openId)
                                }
                                finish()
                            }
                        } else {
                            showToast(throwable.message)
                        }
                    },
                    onFinally = {
                        hideTipLoading()
                    }
            )
        }
    }

    /**
     * 请求短信权限
     */
    private fun requestSmsPermission(onRequested: () -> Unit) {
        // From API 19 the RECEIVE_SMS permission is requested; onRequested runs whether it is
        // granted or denied, so the code is always sent and only auto-fill depends on the grant.
        if (Build.VERSION.SDK_INT >= 19) {
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.RECEIVE_SMS")
                    .onGranted(Action<List<String>> {
                        registerSmsReceiver()
                        onRequested()
                    })
                    .onDenied(Action<List<String>> {
                        // When denied, the keyboard opens on the code field so the code can be
                        // typed by hand.
                        showKeyboard(edit_code)
                        onRequested()
                    }).start()
        } else {
            // Below API 19 no receiver is registered, and the code is entered by hand.
            showKeyboard(edit_code)
            onRequested()
        }
    }

    /**
     * 开始倒计时
     */
    private suspend fun authCodeCountDown() {
        // Starts at 61 because the count is decremented before use: the first pass shows "60秒",
        // the sixtieth shows "1秒", and the sixty-first reaches 0 and unlocks the inputs with the
        // retry label.
        var count = 61
        // isFinishing ends the loop early once the activity is closing, so no more view updates
        // are posted.
        while (count > 0 && !isFinishing) {
            if (--count > 0) {
                withContext(Dispatchers.Main) {
                    btn_code.text = "${count}秒"
                }
            } else {
                withContext(Dispatchers.Main) {
                    enablePhoneInput()
                    enableGetCodeButton()
                    btn_code.setText(R.string.login_get_auth_code_retry)
                }
            }
            // One second between passes; each label change is switched to Main, while the wait
            // itself stays in the coroutine.
            delay(1000)
        }
    }

    /**
     * 登录
     */
    private fun phoneLogin(phone: String?, code: String?) {
        //1.1-1 校验电话号码是否合法
        when {
            // Same number checks as requestAuthCode, followed by code checks; each failure opens
            // the keyboard on the field at fault and shows a matching toast.
            phone == null || phone.isEmpty() -> {
                showKeyboard(edit_phone)
                showResErrorToast(R.string.login_phone_empty)
            }
            !phone.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}") -> {
                showKeyboard(edit_phone)
                showResErrorToast(R.string.login_phone_wrong)
            }
            code.isNullOrEmpty() -> {
                showKeyboard(edit_code)
                showResErrorToast(R.string.login_auto_code_empty)
            }
            !code.matchesText("(\\d{6})|(\\d{4})") -> {
                showKeyboard(edit_code)
                showResErrorToast(R.string.login_auto_code_wrong)
            }
            else -> {
                launchWithLifecycle {
                    //显示登录中的提示
                    showTipLoadingRes(R.string.login_login_in)
                    // The keyboard is hidden and both inputs are locked on Main before the
                    // request, so nothing can change while it is pending.
                    withContext(Dispatchers.Main) {
                        //修改输入限制
                        hideKeyboard(this@LoginActivity)
                        disablePhoneInput()
                        disableCodeInput()
                    }
                    launchWithLifecycle { }
                    val cloudPushService = PushServiceFactory.getCloudPushService()
                    // Sends the number, the code, the constant "1", the device name, the push
                    // device id and "1" again.
                    val loginRequest = LoginApi.instance.loginByPhone(
                            phone, code, "1",
                            manufacturer + model, cloudPushService.deviceId, "1")
                    loginRequest.request(
                            onSuccess = { entity, code ->
                                if (entity?.member_id != null) {
                                    // Compares the stored user phone with the typed number, and
                                    // turns off the fingerprint flags when they differ.
                                    if (UserPhonePref.getValue() != phone) {
                                        FingerprintLoginPref.setValue("0")
                                        FingerprintPayFlag.setValue("0")
                                    }
                                    TokenPref.setValue(entity.token)
                                    // The typed number is saved here, and initData uses it to
                                    // prefill the field next time.
                                    PhonePref.setValue(phone)
                                    UserPhonePref.setValue(entity.phone)
                                    UserPhotoPref.setValue(entity.user_photo)
                                    MemberIdPref.setValue(entity.member_id)
                                    UserNamePref.setValue(entity.user_name)
                                    NickNamePref.setValue(entity.nick_name)
                                    UserPhotoPref.setValue(entity.user_photo)
                                    UserPhotoShortPref.setValue(entity.user_photo_short)
                                    UserSexPref.setValue(entity.user_sex)
                                    RealNameStatus.setValue(entity.is_real)
                                    WeixinCodePref.setValue(entity.weixin_code)
                                    ZhifubCodePref.setValue(entity.zhifub_code)
                                    ServiceTelPref.setValue(entity.service_tel)
                                    ErweimaPref.setValue(if(entity.erweima.isNullOrEmpty()) null else entity.erweima)
                                    VehicleSnPref.setValue(entity.vehicle_sn)
                                    IsPaypwsPref.setValue(entity.is_paypws)
                                    AgentTypePref.setValue(entity.agent_type)
                                    PaymentCodePref.setValue(entity.payment_code)
                                    sendBroadcast(Intent("action_user_change").also {
                                        it.putExtra("user_change_type", 1)
                                        it.putExtra(UserNamePref.key, entity.user_name)
                                        it.putExtra(NickNamePref.key, entity.nick_name)
                                        it.putExtra(PhonePref.key, entity.phone)
                                        it.putExtra(UserPhotoPref.key, entity.user_photo)
                                    })
                                    MobclickAgent.onProfileSignIn(MemberIdPref.getValue().toString())
                                    //请求成功之后,需要判断是否绑定地址
                                    if (code != 10006) when (entity.region_id) {
                                        null, 0 ->
                                            startActivity(SelectCityActivity::class.java)
                                    } else {
                                        startActivity(SelectCityActivity::class.java)
                                    }
                                    // Push binding is wrapped in try/catch, so an exception there
                                    // is swallowed and the stored login stays a success.
                                    try {
                                        val pushService = PushServiceFactory.getCloudPushService()
                                        pushService.bindAccount("m" + entity.member_id, object : CommonCallback {
                                            override fun onSuccess(response: String?) {}

                                            override fun onFailed(errorCode: String?, errorMessage: String?) {}
                                        })
                                    } catch (ex: java.lang.Exception) {

                                    }
                                } else throw LoadResult(LoadResult.LoadState.EMPTY)
                            },
                            onFailure = { throwable ->
                                withContext(Dispatchers.Main) {
                                    //登录失败
                                    if (!(btn_code.text?.contains("秒") ?: false))
                                        // The number is unlocked only when the code button does
                                        // not show a "秒" countdown label, so a running countdown
                                        // keeps it fixed; the code field is always reopened.
                                        enablePhoneInput()
                                    enableCodeInput()
                                    // For failure code 20019, the keyboard also opens on the code
                                    // field.
                                    if (throwable.code == 20019) showKeyboard(edit_code)
                                }
                            },
                            onFinally = { error ->
                                hideTipLoading()
                                if (error == null) {
                                    // onFinally receives the error: null means success, so the
                                    // toast and finish() happen only then; otherwise the error
                                    // message is shown.
                                    showResInfoToast(R.string.login_login_success)
                                    withContext(Dispatchers.Main) {
                                        finish()
                                    }
                                } else {
                                    showErrorToast(error.message)
                                }
                            })
                }
            }
        }
    }
}
