/*
 * Runs a phone-binding sign-in screen in which the user requests an SMS code for a phone number
 * and then submits the number, the code and an `openId` taken from the launching intent. The text
 * watchers, the editor actions and the two buttons all lead into `getAuthCode` or `phoneLogin`. A
 * successful SMS send registers `smsReceiver` and starts `authCodeCountDown`, which locks the
 * phone field and the code button until it ends. `smsReceiver` can fill in the code and start
 * `phoneLogin` by itself. Registration state lives in `receiverRegistered`, and `onDestroy`, a
 * failed send and the end of the countdown all clear it. A successful login stores the returned
 * profile in preferences, broadcasts a user change, may open city selection, binds a push alias
 * and finishes the activity.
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
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResString
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.matchesText
import zenmerix.integrate.utils.setMouseClick
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showResErrorToast
import zenmerix.integrate.utils.showResInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.widget.TitleBar

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.FingerprintPayFlag
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.ErweimaPref
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.UserPhonePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PaymentCodePref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.UserSexPref
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.entity.ZhifubCodePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.receiver.AuthCodeSMSReceiver
import com.teldatro.inspection.modules.main.SelectCityActivity
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import kotlinx.android.synthetic.main.activity_binding_phone.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 登录页 [BindingPhoneActivity]
 */
@ContentLayout(R.layout.activity_binding_phone)
class BindingPhoneActivity : BaseActivity() {

    // 短信接收注册Flag
    private var receiverRegistered = false
    // 短信接收器
    private val smsReceiver = AuthCodeSMSReceiver {
        // Fires when the SMS receiver passes along a code: the code is shown in the field and
        // login starts at once with the current phone text, so no tap is needed.
        edit_code.setText(it)
        showTipLoadingRes(R.string.login_login_in)
        phoneLogin(edit_phone.text.toString(), edit_code.text.toString())
    }

    /**
     * Both values are read once when the activity is constructed; `phoneLogin` joins them with no
     * separator as the device description it sends.
     */
    private val deviceModel = Build.MODEL
    private val deviceManufacturer = Build.MANUFACTURER

    /**
     * This helper and the enable/disable helpers below share one pattern: a disabled control is
     * greyed with `textGray`, and an enabled one gets `textVital`.
     */
    private fun disableCodeButton() {
        btn_code.run {
            isEnabled = false
            setTextColor(getResColor(R.color.textGray))
        }
    }

    private fun enableCodeButton() {
        btn_code.run {
            isEnabled = true
            setTextColor(getResColor(R.color.textVital))
        }
    }

    // 禁用验证码输入框
    private fun disableCodeInput() {
        edit_code.run {
            isEnabled = false
            setTextColor(getResColor(R.color.textGray))
        }
    }

    // 允许验证码输入框
    private fun enableCodeInput() {
        edit_code.run {
            isEnabled = true
            setTextColor(getResColor(R.color.textVital))
        }
    }

    // 禁用手机号输入框
    private fun disablePhoneInput() {
        edit_phone.run {
            isEnabled = false
            setTextColor(getResColor(R.color.textGray))
        }
    }

    // 允许手机号输入框
    private fun enablePhoneInput() {
        edit_phone.run {
            isEnabled = true
            setTextColor(getResColor(R.color.textVital))
        }
    }

    // 注册短信接收器
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun registerSmsReceiver() {
        if (!receiverRegistered) {
            // Priority 1000 places this receiver early among ordered receivers of incoming SMS.
            // The flag check matters because both a granted permission and a successful send call
            // this method.
            registerReceiver(smsReceiver, IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).apply {
                priority = 1000
            })
            receiverRegistered = true
        }
    }

    // 注销短信接收器
    private fun unregisterSmsReceiver() {
        // The flag guard is needed because `unregisterReceiver` throws for a receiver that is not
        // registered, and several paths (failure, countdown end, `onDestroy`) may call this.
        if (receiverRegistered) {
            unregisterReceiver(smsReceiver)
            receiverRegistered = false
        }
    }

    fun getManufacturer() = deviceManufacturer

    fun getModel() = deviceModel

    /**
     * Returning null means the base class builds no title bar; the layout's own `title_bar` is
     * used.
     */
    override fun createTitleBar(): Nothing? = null

    override fun onDestroy() {
        // Unregisters before the base teardown so the receiver does not outlive the activity.
        unregisterSmsReceiver()
        super.onDestroy()
    }

    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarLightMode(true)
        (window.decorView as FrameLayout).setBackgroundResource(R.color.colorContent)
        title_bar.setBackIcon(R.drawable.ic_close_bold) {
            onBackPressed()
        }
        val padding = dpToPx(14f)
        title_bar.getBackImgView().setPadding(padding, padding, padding, padding)
        // The motion layout moves to its end state while the soft keyboard is visible and back to
        // its start state when it hides.
        KeyboardUtils.setKeyboardShowListener(this) { visible ->
            if (visible)
                motion_layout.transitionToEnd()
            else
                motion_layout.transitionToStart()
        }

        edit_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit to the phone number drops the code typed so far and restores the
                // request label. The label is only rewritten when it differs. The login button
                // falls back to the translucent white used for an invalid form.
                edit_code.setText(null)
                if (btn_code.text != getResString(R.string.login_get_auth_code)) {
                    btn_code.setText(R.string.login_get_auth_code)
                }
                btn_login.setTextColor(Color.parseColor("#B2FFFFFF"))
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        edit_code.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The login button turns solid white only when the phone matches an optional
                // leading 0, a 1 followed by 3–9, and nine more digits, and the code is 4 or 6
                // digits. For example, an 11-digit number starting "15" plus a 4-digit code
                // qualifies.
                if (edit_phone.text.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}") && edit_code.text.matchesText("(\\d{6})|(\\d{4})")) {
                    btn_login.setTextColor(Color.WHITE)
                } else {
                    btn_login.setTextColor(Color.parseColor("#B2FFFFFF"))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        edit_phone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // Pressing Next on the phone field sends a simulated click to the centre of
                // `btn_code`, worked out from its x/y position plus half its width and height.
                setMouseClick(btn_code.x.toInt() + (btn_code.width / 2), btn_code.y.toInt() + (btn_code.height / 2))
                true
            } else {
                false
            }
        }

        edit_code.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Pressing Done on the code field submits the same way the login button does.
                phoneLogin(edit_phone.text.toString(), edit_code.text.toString())
                true
            } else {
                false
            }
        }

        btn_code.setOnClickListener {
            getAuthCode(edit_phone.text.toString())
        }

        btn_login.setOnClickListener {
            phoneLogin(edit_phone.text.toString(), edit_code.text.toString())
        }
    }

    // 获取验证码
    private fun getAuthCode(phone: String) {
        // Clearing the code here also triggers the code watcher, which dims the login button.
        edit_code.setText(null)
        if (phone.isEmpty()) {
            KeyboardUtils.showKeyboard(edit_phone)
            showResErrorToast(R.string.login_phone_empty)
        } else if (!phone.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}")) {
            KeyboardUtils.showKeyboard(edit_phone)
            showResErrorToast(R.string.login_phone_wrong)
        } else {
            // Locks the phone field and the code button before the request so the number can't
            // change while the send is in progress.
            disablePhoneInput()
            disableCodeButton()
            btn_code.text = "获取中"
            // The handler runs whether permission is granted or denied, so the SMS is always
            // requested. Without permission the user types the code by hand.
            requestSmsPermission {
                launchWithLifecycle {
                    // On success the toast and receiver registration run on Main, and then the
                    // countdown runs in the same coroutine. On failure the receiver is dropped,
                    // both controls are unlocked, the button offers a retry, and focus returns to
                    // the phone field.
                    LoginApi.instance.sendSms(phone, 1).request({ _, _ ->
                        withContext(Dispatchers.Main) {
                            showToast("验证码发送成功")
                            registerSmsReceiver()
                        }
                        authCodeCountDown()
                    }, { error ->
                        showErrorToast(error.message)
                        withContext(Dispatchers.Main) {
                            unregisterSmsReceiver()
                            enablePhoneInput()
                            enableCodeButton()
                            btn_code.setText(R.string.login_get_auth_code_retry)
                            KeyboardUtils.showKeyboard(edit_phone)
                        }
                    })
                }
            }
        }
    }

    /**
     * Input is checked in order (empty phone, malformed phone, empty code, malformed code). The
     * first failure puts the keyboard on the field at fault and shows its error, and no request is
     * made.
     */
    @SuppressLint("MissingPermission")
    private fun phoneLogin(phone: String, code: String) {
        if (phone.isEmpty()) {
            KeyboardUtils.showKeyboard(edit_phone)
            showResErrorToast(R.string.login_phone_empty)
        } else if (!phone.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}")) {
            KeyboardUtils.showKeyboard(edit_phone)
            showResErrorToast(R.string.login_phone_wrong)
        } else if (code.isEmpty()) {
            KeyboardUtils.showKeyboard(edit_code)
            showResErrorToast(R.string.login_auto_code_empty)
        } else if (!code.matchesText("(\\d{6})|(\\d{4})")) {
            KeyboardUtils.showKeyboard(edit_code)
            showResErrorToast(R.string.login_auto_code_wrong)
        } else {
            launchWithLifecycle {
                // Shows the loading tip, then hides the keyboard and locks both inputs on Main so
                // nothing is edited while the login request runs.
                showTipLoadingRes(R.string.login_login_in)
                withContext(Dispatchers.Main) {
                    KeyboardUtils.hideKeyboard(this@BindingPhoneActivity)
                    disablePhoneInput()
                    disableCodeInput()
                }
                // `getStringExtra` returns null when the launching intent has no `openId`. The
                // device description is the manufacturer directly followed by the model.
                LoginApi.instance.wechatLogin(
                        phone,
                        code,
                        intent.getStringExtra("openId"),
                        "1",
                        getManufacturer() + getModel(),
                        PushServiceFactory.getCloudPushService().deviceId,
                        "1")
                        .request({ loginModel, code ->
                            if (loginModel?.member_id != null) {
                                // 换号登录时重置本地状态
                                if (UserPhonePref.getValue() != loginModel.phone) {
                                    // When the returned phone differs from the stored one, both
                                    // fingerprint flags are reset to "0". This must happen before
                                    // `UserPhonePref` is overwritten below, or the comparison
                                    // would always match.
                                    FingerprintLoginPref.setValue("0")
                                    FingerprintPayFlag.setValue("0")
                                }

                                TokenPref.setValue(loginModel.token)
                                PhonePref.setValue(loginModel.phone)
                                UserPhotoPref.setValue(loginModel.user_photo)
                                UserPhonePref.setValue(loginModel.phone)
                                MemberIdPref.setValue(loginModel.member_id)
                                UserNamePref.setValue(loginModel.user_name)
                                NickNamePref.setValue(loginModel.nick_name)
                                UserPhotoPref.setValue(loginModel.user_photo)
                                UserSexPref.setValue(loginModel.user_sex)
                                RealNameStatus.setValue(loginModel.is_real)
                                WeixinCodePref.setValue(loginModel.weixin_code)
                                ZhifubCodePref.setValue(loginModel.zhifub_code)
                                UserPhotoShortPref.setValue(loginModel.user_photo_short)
                                ServiceTelPref.setValue(loginModel.service_tel)
                                // An empty `erweima` is stored as null, so later readers see one
                                // "absent" state instead of two.
                                ErweimaPref.setValue(if (loginModel.erweima.isNullOrEmpty()) null else loginModel.erweima)
                                VehicleSnPref.setValue(loginModel.vehicle_sn)
                                IsPaypwsPref.setValue(loginModel.is_paypws)
                                AgentTypePref.setValue(loginModel.agent_type)
                                PaymentCodePref.setValue(loginModel.payment_code)
                                // Notifies listeners of a user change with type 1, passing name,
                                // nickname, phone and photo under the same keys the preferences
                                // use.
                                sendBroadcast(Intent("action_user_change").apply {
                                    putExtra("user_change_type", 1)
                                    putExtra(UserNamePref.key, loginModel.user_name)
                                    putExtra(NickNamePref.key, loginModel.nick_name)
                                    putExtra(PhonePref.key, loginModel.phone)
                                    putExtra(UserPhotoPref.key, loginModel.user_photo)
                                })

                                // With result code 10006, city selection always opens. With any
                                // other code, it opens only when `region_id` is null or 0: a
                                // `region_id` of 0 opens it, while 5 skips it.
                                if (code != 10006) {
                                    if ((loginModel.region_id ?: 0) == 0) {
                                        this@BindingPhoneActivity.startActivity(SelectCityActivity::class.java) {
                                            it.putExtra("type", "login")
                                        }
                                    }
                                } else {
                                    this@BindingPhoneActivity.startActivity(SelectCityActivity::class.java) {
                                        it.putExtra("type", "login")
                                    }
                                }

                                ErrorToast.log(loginModel.member_id)
                                // Binds the push account alias "m" plus the member id, so member
                                // 42 becomes "m42". Success and failure are only logged and never
                                // block login.
                                PushServiceFactory.getCloudPushService().bindAccount("m${loginModel.member_id}", object : CommonCallback {
                                    override fun onFailed(errorCode: String?, errorMsg: String?) {
                                        ErrorToast.log("推送注册用户ID失败", errorCode ?: "未知", errorMsg ?: "未知")
                                    }

                                    override fun onSuccess(result: String?) {
                                        ErrorToast.log("推送注册用户ID成功", result ?: "未知")
                                    }
                                })
                            }
                        }, {
                            withContext(Dispatchers.Main) {
                                // A button label containing "秒" keeps the phone field locked, so a
                                // running countdown is not undone by a failed login. The code
                                // field is always reopened. Error code 20019 also puts the
                                // keyboard back on the code field.
                                if (btn_code.text?.contains("秒") != true) {
                                    enablePhoneInput()
                                }
                                enableCodeInput()
                                if (it.code == 20019) {
                                    KeyboardUtils.showKeyboard(edit_code)
                                }
                            }
                        }, {
                            // This callback runs after either outcome to hide the loading tip. A
                            // null argument is treated as success: a toast is shown and the
                            // activity finishes on Main. Otherwise the error message is shown.
                            hideTipLoading()
                            if (it == null) {
                                showResInfoToast(R.string.login_login_success)
                                withContext(Dispatchers.Main) {
                                    finish()
                                }
                            } else {
                                showErrorToast(it.message)
                            }
                        })
            }
        }
    }

    // 请求短信权限
    private fun requestSmsPermission(handler: () -> Unit) {
        // API 19 is the level from which `Telephony.Sms.Intents` is available. Below it, and when
        // permission is denied, only manual entry is prepared. On a grant, the receiver is
        // registered before the handler runs.
        if (Build.VERSION.SDK_INT >= 19) {
            AndPermission.with(this@BindingPhoneActivity).runtime().permission(Permission.RECEIVE_SMS).onGranted {
                registerSmsReceiver()
                handler()
            }.onDenied {
                KeyboardUtils.showKeyboard(edit_code)
                handler()
            }.start()
        } else {
            KeyboardUtils.showKeyboard(edit_code)
            handler()
        }
    }

    /**
     * Updates the code button once a second and unlocks it after about a minute. The activity
     * finishing stops the loop early.
     */
    private suspend fun authCodeCountDown() {
        var totalTime = 61
        // The check reads the old value and then decrements, so the first pass sees 61 and shows
        // 60. The labels count down to 1. On the pass that checks 1, the value reaches 0 and the
        // reset branch runs. The next check sees 0, and the loop exits after 61 one-second delays.
        while (totalTime-- > 0 && !isFinishing) {
            if (totalTime > 0) {
                withContext(Dispatchers.Main) {
                    btn_code.text = getFormattedResString(R.string.login_been_send_auth_code, totalTime)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // The receiver is dropped when the countdown ends, so a late SMS no longer
                    // starts an automatic login.
                    unregisterSmsReceiver()
                    btn_code.setText(R.string.login_get_auth_code_retry)
                    enableCodeButton()
                    enablePhoneInput()
                }
            }
            delay(1000)
        }
    }
}
