/*
 * Drives a two-step screen that checks a phone number and a one-time SMS code, then opens
 * SetPwsActivity carrying both values. Text watchers on the phone and code fields reset state and
 * set the login button colour as the user types. sendAuthCode asks for the SMS permission, sends
 * the code through LoginApi and runs a countdown that locks the phone field and code button. An
 * SMS receiver is registered only while a code is awaited; it fills the code field and calls
 * phoneLogin, which verifies the code before moving on. The isReceiverRegistered flag keeps the
 * register and unregister calls balanced across these paths.
 */
package com.teldatro.inspection.modules.account

import android.Manifest
import android.annotation.TargetApi
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.motion.widget.MotionLayout
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.Priority
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.getResString
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.matchesText
import zenmerix.integrate.utils.setMouseClick
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showResErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.account.receiver.AuthCodeSMSReceiver
import com.teldatro.inspection.modules.setting.SetPwsActivity
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * @Description: 验证码找回密码界面
 */
@ContentLayout(R.layout.activity_find_password)
@Priority(R.color.colorContent)
class FindPasswordActivity : BaseActivity() {

    /**
     * Returns null so the base class builds no title bar; the layout's own TitleBar is wired up in
     * initData.
     */
    override fun createTitleBar(): Nothing? {
        return null
    }

    /**
     * Sets up the screen: title text, keyboard-driven animation, field watchers, keyboard actions
     * and button clicks, in that order.
     */
    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarLightMode(this, true)
        findViewById<TitleBar>(R.id.title_bar).setDefaultBackAction()
        // The "type" extra only picks the title here; phoneLogin later forwards it unchanged as
        // "types" to SetPwsActivity.
        if ("set" == intent.getStringExtra("type"))
            findViewById<TextView>(R.id.tv_titles).text = "设置密码"
        else findViewById<TextView>(R.id.tv_titles).text = "找回密码"
        // Moves the MotionLayout to its end state while the soft keyboard is shown and back to its
        // start state when it hides.
        KeyboardUtils.setKeyboardShowListener(this) { isShowing ->
            if (isShowing) findViewById<MotionLayout>(R.id.motion_layout).transitionToEnd()
            else findViewById<MotionLayout>(R.id.motion_layout).transitionToStart()
        }
        KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
        // Any edit to the phone number makes an earlier code and countdown text stale, so this
        // watcher resets both.
        findViewById<AppCompatEditText>(R.id.edit_phone).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(p0: Editable?) = Unit

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            // Clearing edit_code also fires the code watcher below, which dims the login button as
            // well.
            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                findViewById<AppCompatEditText>(R.id.edit_code).setText(null)
                // Compares against the resource string first so the button text is only reset when
                // it differs from the default label.
                if (findViewById<Button>(R.id.btn_code).text != getResString(this@FindPasswordActivity, R.string.login_get_auth_code))
                    findViewById<Button>(R.id.btn_code).setText(R.string.login_get_auth_code)
                findViewById<Button>(R.id.btn_login).setTextColor(Color.parseColor("#B2FFFFFF"))
            }
        })
        // Sets the login button to white only when both fields pass their patterns; otherwise it
        // uses the dimmed colour.
        findViewById<AppCompatEditText>(R.id.edit_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) = Unit

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                // The phone pattern takes an optional leading 0, a 1, a digit from 3 to 9 and nine
                // more digits, so "13812345678" passes; the code pattern takes six or four digits,
                // so "123456" and "1234" pass and "12345" fails.
                if (findViewById<AppCompatEditText>(R.id.edit_phone).text.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}") &&
                        findViewById<AppCompatEditText>(R.id.edit_code).text.matchesText("(\\d{6})|(\\d{4})"))
                    findViewById<Button>(R.id.btn_login).setTextColor(Color.WHITE)
                else findViewById<Button>(R.id.btn_login).setTextColor(Color.parseColor("#B2FFFFFF"))
            }
        })
        // Pressing Next on the phone keyboard computes the centre of btn_code from its x plus half
        // its width and its y plus half its height, and passes that point to setMouseClick.
        findViewById<AppCompatEditText>(R.id.edit_phone).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    setMouseClick((findViewById<Button>(R.id.btn_code).x.toInt() + findViewById<Button>(R.id.btn_code)
                                    .width / 2),
                            (findViewById<Button>(R.id.btn_code).y.toInt() + findViewById<Button>(R.id.btn_code)
                                    .height / 2)
                    )
                    true
                }
                else -> false
            }
        }
        // Pressing Done on the code keyboard submits the same way as the login button.
        findViewById<AppCompatEditText>(R.id.edit_code).setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    phoneLogin(findViewById<AppCompatEditText>(R.id.edit_phone).text.toString(), findViewById<AppCompatEditText>(R.id.edit_code).text.toString())
                    true
                }

                else -> false
            }
        }
        bindClickListeners()
    }

    /**
     * True only between a registerReceiver call and the matching unregisterReceiver call, so
     * repeated calls to either method do nothing extra.
     */
    private var isReceiverRegistered = false

    /**
     * Both handlers read the field text at click time, not when the listener is bound.
     */
    private fun bindClickListeners() {
        // 获取验证码按钮点击监听
        findViewById<Button>(R.id.btn_code).setOnClickListener { sendAuthCode(findViewById<AppCompatEditText>(R.id.edit_phone).text.toString()) }
        // 登录按钮点击监听
        findViewById<Button>(R.id.btn_login).setOnClickListener { phoneLogin(findViewById<AppCompatEditText>(R.id.edit_phone).text.toString(), findViewById<AppCompatEditText>(R.id.edit_code).text.toString()) }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun registerSmsReceiver() {
        if (!isReceiverRegistered) {
            // Listens for incoming SMS broadcasts with filter priority 1000.
            val filter = IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).apply {
                priority = 1000
            }
            // smsReceiver is registered here and may also be registered from the permission grant
            // path; the flag makes the second call a no-op.
            registerReceiver(smsReceiver, filter)
            isReceiverRegistered = true
        }
    }

    /**
     * Called on send failure, at the end of the countdown and in onDestroy; the flag stops an
     * unregister of a receiver that is not registered.
     */
    private fun unregisterSmsReceiver() {
        if (isReceiverRegistered) {
            unregisterReceiver(smsReceiver)
            isReceiverRegistered = false
        }
    }

    /**
     * Unregisters before super.onDestroy so the receiver does not outlive the activity.
     */
    override fun onDestroy() {
        unregisterSmsReceiver() // 确保释放资源
        super.onDestroy()
    }


    /**
     * Validates the phone number, then locks the phone field and code button and sends the SMS
     * request once the permission step ends.
     */
    private fun sendAuthCode(phone: String?) {
        // Clears any old code before a new one is requested.
        findViewById<AppCompatEditText>(R.id.edit_code).setText(null)
        when {
            phone.isNullOrEmpty() -> {
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
                showResErrorToast(R.string.login_phone_empty)
            }

            // Same phone pattern as the text watcher and phoneLogin, so all three agree on what
            // counts as valid.
            !phone.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}") -> {
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
                showResErrorToast(R.string.login_phone_wrong)
            }

            else -> {
                // The inputs stay locked until either the send fails or the countdown finishes.
                disablePhoneInput()
                disableAuthButton()
                findViewById<Button>(R.id.btn_code).text = "获取中"
                // The send runs whether the permission is granted or denied; only automatic
                // filling of the code depends on it.
                requestSmsPermission {
                    launchWithLifecycle {
                        LoginApi.instance.sendSms(phone, 1).request(
                                onSuccess = { _, _ ->
                                    withContext(Dispatchers.Main) {
                                        showToast("验证码发送成功")
                                        // A second registration attempt after the grant path has
                                        // no effect because of isReceiverRegistered.
                                        registerSmsReceiver()
                                    }
                                    authCodeCountDown()
                                },
                                onFailure = { e ->
                                    e.message.showErrorToast()
                                    withContext(Dispatchers.Main) {
                                        // On failure, restores everything locked before the
                                        // request and shows the retry label so the user can try
                                        // again.
                                        unregisterSmsReceiver()
                                        enablePhoneInput()
                                        enableAuthButton()
                                        findViewById<Button>(R.id.btn_code).setText(R.string.login_get_auth_code_retry)
                                        KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
                                    }
                                }
                        )
                    }
                }
            }
        }
    }

    /**
     * 请求短信权限（低于 KitKat 的系统直接回调）
     */
    private fun requestSmsPermission(callback: () -> Unit) {
        // Android below KitKat has no runtime SMS permission here, so the callback runs at once
        // with focus on the code field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On grant, the receiver is registered before the SMS is requested, so a reply that
            // arrives quickly is still caught.
            AndPermission.with(this).runtime().permission(Manifest.permission.RECEIVE_SMS).onGranted { _ ->
                registerSmsReceiver() // 注册短信接收器
                callback()
            }.onDenied { _ ->
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_code))
                // On denial, focus moves to the code field for manual entry and the send still
                // proceeds.
                callback()
            }.start()
        } else {
            KeyboardUtils.showKeyboard(findViewById(R.id.edit_code))
            callback()
        }
    }

    /**
     * 验证码倒数计时
     */
    private suspend fun authCodeCountDown() {
        // Counts down once per second and then unlocks the inputs. Trace: 61 is decremented to 60
        // before the first label, so the button shows 60 down to 1; the next pass reaches 0,
        // unregisters the receiver and restores the retry label, then after one more delay the
        // loop ends.
        var countdown = 61
        // Stops early if the activity is finishing, so no more UI updates run after the screen
        // closes.
        while (countdown > 0 && !isFinishing) {
            if (--countdown > 0)
                withContext(Dispatchers.Main) {
                    findViewById<Button>(R.id.btn_code).text = getFormattedResString(
                            this@FindPasswordActivity,
                            R.string.login_been_send_auth_code,
                            countdown
                    )
                }
            else withContext(Dispatchers.Main) {
                // The SMS listener is only needed while a sent code is still awaited.
                unregisterSmsReceiver()  // 关闭接收者
                findViewById<Button>(R.id.btn_code).setText(R.string.login_get_auth_code_retry)
                enableAuthButton()
                enablePhoneInput()
            }
            // The delay also runs after the final reset pass, before the loop condition ends it.
            delay(1000)
        }
    }

    /**
     * 手机登录
     * @param phone 手机号
     * @param code  验证码
     */
    private fun phoneLogin(phone: String, code: String) {
        // Checks are ordered phone empty, phone pattern, code empty, code pattern; the first
        // failure focuses its field, shows a toast and skips the network call.
        when {
            phone.isNullOrEmpty() -> {
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
                showResErrorToast(R.string.login_phone_empty)
            }

            !phone.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}") -> {
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
                showResErrorToast(R.string.login_phone_wrong)
            }

            code.isNullOrEmpty() -> {
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_code))
                showResErrorToast(R.string.login_auto_code_empty)
            }

            !code.matchesText("(\\d{6})|(\\d{4})") -> {
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_code))
                showResErrorToast(R.string.login_auto_code_wrong)
            }

            else -> launchWithLifecycle {
                // Shows the loading tip before the inputs are locked, so both fields stay
                // read-only while verification runs.
                showTipLoading("验证中")
                withContext(Dispatchers.Main) {
                    KeyboardUtils.hideKeyboard(this@FindPasswordActivity)
                    disablePhoneInput()
                    disableCodeInput()
                }
                // onSuccess opens the next screen, onFailure unlocks the inputs, and onFinally
                // hides the loading tip and shows either the success message or the error message.
                LoginApi.instance.verifyEcode(phone, code).request(
                        onSuccess = { _, _ ->
                            withContext(Dispatchers.Main) {
                                // SetPwsActivity gets "type" set to "setcode", the original type
                                // as "types", and the verified phone and code.
                                startActivity(SetPwsActivity::class.java) {
                                    it.putExtra("type", "setcode")
                                    it.putExtra("types", intent.getStringExtra("type"))
                                    it.putExtra("phone", phone)
                                    it.putExtra("code", code)
                                }
                            }
                        },
                        onFailure = { e ->
                            withContext(Dispatchers.Main) {
                                // 倒计时未在进行时才重新启用手机号输入
                                if (findViewById<Button>(R.id.btn_code).text?.contains("秒") != true) {
                                    enablePhoneInput()
                                }
                                enableCodeInput()
                                // Only for this error code is the keyboard reopened on the code
                                // field; other failures just unlock the inputs.
                                if (e.code == 20019) {
                                    KeyboardUtils.showKeyboard(findViewById(R.id.edit_code))
                                }
                            }
                        },
                        onFinally = { t ->
                            hideTipLoading()
                            if (t == null) {
                                showInfoToast("验证成功")
                            } else {
                                t.message.showErrorToast()
                            }
                        }
                )
            }
        }
    }

    // 收到短信验证码后自动填入并提交
    private val smsReceiver: AuthCodeSMSReceiver = AuthCodeSMSReceiver { code:String ->
        findViewById<AppCompatEditText>(R.id.edit_code).setText(code)
        // Shows a loading tip before phoneLogin runs, and phoneLogin shows its own tip if
        // validation passes.
        showTipLoadingRes(R.string.login_login_in)
        phoneLogin(
                findViewById<AppCompatEditText>(R.id.edit_phone).text.toString(),
                findViewById<AppCompatEditText>(R.id.edit_code).text.toString()
        )
    }


    /**
     * 禁用验证码输入框
     */
    private fun disableCodeInput() {
        // The disable helpers set isEnabled to false and use the textGray colour, and each one has
        // a matching enable helper that sets isEnabled to true and restores textVital.
        findViewById<AppCompatEditText>(R.id.edit_code).apply {
            isEnabled = false
            setTextColor(getResColor(this@FindPasswordActivity, R.color.textGray))
        }
    }

    /**
     * 禁用手机号输入框
     */
    private fun disablePhoneInput() {
        findViewById<AppCompatEditText>(R.id.edit_phone).apply {
            isEnabled = false
            setTextColor(getResColor(this@FindPasswordActivity, R.color.textGray))
        }
    }

    /**
     * 禁用获取验证码按钮
     */
    private fun disableAuthButton() {
        findViewById<Button>(R.id.btn_code).apply {
            isEnabled = false
            setTextColor(getResColor(this@FindPasswordActivity, R.color.textGray))
        }
    }

    /**
     * 启用验证码输入框
     */
    private fun enableCodeInput() {
        // Called after a failed verification so the user can correct the code.
        findViewById<AppCompatEditText>(R.id.edit_code).apply {
            isEnabled = true
            setTextColor(getResColor(this@FindPasswordActivity, R.color.textVital))
        }
    }

    /**
     * 启用手机号输入框
     */
    private fun enablePhoneInput() {
        findViewById<AppCompatEditText>(R.id.edit_phone).apply {
            isEnabled = true
            setTextColor(getResColor(this@FindPasswordActivity, R.color.textVital))

        }
    }

    /**
     * 启用获取验证码按钮
     */
    private fun enableAuthButton() {
        findViewById<Button>(R.id.btn_code).apply {
            isEnabled = true
            setTextColor(getResColor(this@FindPasswordActivity, R.color.textVital))
        }
    }
}
