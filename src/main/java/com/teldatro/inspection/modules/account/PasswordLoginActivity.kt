/*
 * Signs a user in with a phone number and password, then stores the returned profile, announces
 * the change and opens the next screen. initData wires the views: keyboard-driven motion
 * transitions, clear and show-password controls, live colouring of the login button, and IME
 * actions that move focus or submit. Both the login button and the keyboard's done action call
 * passwordLogin. passwordLogin checks the input locally, locks both fields, calls
 * LoginApi.loginByPassword and hands three callbacks to request. The first callback saves the
 * session prefs, the second unlocks the fields, and the third shows the result.
 */
package com.teldatro.inspection.modules.account

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.dpToPx
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.matchesText
import zenmerix.integrate.utils.setStatusBarLightMode
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showResErrorToast
import zenmerix.integrate.utils.showResInfoToast
import zenmerix.integrate.widget.SwitchIconView
import zenmerix.integrate.widget.TitleBar
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.FingerprintPayFlag
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.ErweimaPref
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.NickNamePref
import com.teldatro.inspection.entity.PaymentCodePref
import com.teldatro.inspection.entity.ServiceTelPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.UserNamePref
import com.teldatro.inspection.entity.UserPhonePref
import com.teldatro.inspection.entity.UserPhotoShortPref
import com.teldatro.inspection.entity.UserSexPref
import com.teldatro.inspection.entity.VehicleSnPref
import com.teldatro.inspection.entity.WeixinCodePref
import com.teldatro.inspection.entity.ZhifubCodePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.main.SelectCityActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 密码登录界面
 */
@ContentLayout(R.layout.activity_login_password)
class PasswordLoginActivity : BaseActivity() {

    val model = Build.MODEL       //手机型号
    val manufacturer = Build.MANUFACTURER //手机品牌
    /**
     * Returning null means the base class gets no title bar here; the layout's own title_bar view
     * is set up in initData instead.
     */
    override fun createTitleBar(): Nothing? {
        return null
    }

    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarLightMode(this, true)
        (window.decorView as FrameLayout).setBackgroundResource(R.color.colorContent)
        // The back icon is swapped for a close icon but still routes through onBackPressed, so the
        // default back handling applies.
        findViewById<TitleBar>(R.id.title_bar).setBackIcon(R.drawable.ic_close_bold) {
            onBackPressed()
        }
        findViewById<TitleBar>(R.id.title_bar).getBackImgView().setPadding(
            dpToPx(14f),
            dpToPx(14f),
            dpToPx(14f),
            dpToPx(14f)
        )
        // The listener gets true while the soft keyboard is visible; the MotionLayout moves to its
        // end state then and back to its start state when the keyboard hides.
        KeyboardUtils.setKeyboardShowListener(this) {
            if (it) {
                findViewById<MotionLayout>(R.id.motion_layout).transitionToEnd()
            } else {
                findViewById<MotionLayout>(R.id.motion_layout).transitionToStart()
            }
        }
        // Focuses the phone field and opens the keyboard as soon as the screen is built, which
        // also fires the motion transition above.
        KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
        findViewById<AppCompatEditText>(R.id.edit_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The clear icon fades rather than hiding, so isClickable is toggled too; otherwise a
            // transparent icon would still clear the field when tapped.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (findViewById<AppCompatEditText>(R.id.edit_phone).text.isNullOrEmpty()) {
                    findViewById<AppCompatImageView>(R.id.iv_phone_clear).animate().alpha(0F)
                    findViewById<AppCompatImageView>(R.id.iv_phone_clear).isClickable = false
                } else {
                    findViewById<AppCompatImageView>(R.id.iv_phone_clear).animate().alpha(1F)
                    findViewById<AppCompatImageView>(R.id.iv_phone_clear).isClickable = true
                }
                findViewById<AppCompatEditText>(R.id.edit_password).setText(null)
                findViewById<Button>(R.id.btn_login).setTextColor(Color.parseColor("#B2FFFFFF"))
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<AppCompatImageView>(R.id.iv_phone_clear).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit_phone).setText(null)
        }
        // If the starting intent has no "phone" extra, this sets null and the field stays empty.
        findViewById<AppCompatEditText>(R.id.edit_phone).setText(intent.getStringExtra("phone"))

        findViewById<AppCompatEditText>(R.id.edit_password).addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The button turns solid white only when both fields match the same patterns
            // passwordLogin enforces. "13812345678" with "abc12345" qualifies. "abcdefgh" does
            // not, because it has no digit. The button stays clickable either way; only its colour
            // changes.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(findViewById<AppCompatEditText>(R.id.edit_phone).text.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}")
                    &&findViewById<AppCompatEditText>(R.id.edit_password).text.matchesText("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d~!@&\$%^*()_#]{8,16}\$")
                ){
                    findViewById<Button>(R.id.btn_login).setTextColor(Color.WHITE)
                }else{
                    findViewById<Button>(R.id.btn_login).setTextColor(Color.parseColor("#B2FFFFFF"))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Returning true consumes the NEXT action, so focus moves only through showKeyboard on the
        // password field and not by the default IME handling.
        findViewById<AppCompatEditText>(R.id.edit_phone).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                KeyboardUtils.showKeyboard(findViewById(R.id.edit_password))
                true
            } else {
                false
            }
        }
        // Submits with the current text of both fields, exactly like the login button.
        findViewById<AppCompatEditText>(R.id.edit_password).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                passwordLogin(
                    findViewById<AppCompatEditText>(R.id.edit_phone).text.toString(),
                    findViewById<AppCompatEditText>(R.id.edit_password).text.toString()
                )
                true
            } else {
                false
            }
        }
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // toggle() runs first, so isChecked already holds the new state. Checked shows the
        // password as plain text, and unchecked masks it again.
        findViewById<SwitchIconView>(R.id.switch_password).setOnClickListener {
            findViewById<SwitchIconView>(R.id.switch_password).toggle()
            if (findViewById<SwitchIconView>(R.id.switch_password).isChecked) {
                findViewById<AppCompatEditText>(R.id.edit_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<AppCompatEditText>(R.id.edit_password).transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }

        findViewById<Button>(R.id.btn_login).setOnClickListener {
            passwordLogin(
                findViewById<AppCompatEditText>(R.id.edit_phone).text.toString(),
                findViewById<AppCompatEditText>(R.id.edit_password).text.toString()
            )
        }

        // Opens the password screen with type "forget"; the 20001 branch in passwordLogin opens
        // the same screen with type "set".
        findViewById<TextView>(R.id.btn_forget_password).setOnClickListener {
            this.startActivity(FindPasswordActivity::class.java) {
                it.putExtra("type", "forget")
            }
        }
    }

    /**
     * The disable and enable helpers come in pairs. Both fields are disabled and greyed before the
     * request is sent, and they are restored in request's second callback.
     */
    private fun disablePasswordField() {
        findViewById<AppCompatEditText>(R.id.edit_password).isEnabled = false
        findViewById<AppCompatEditText>(R.id.edit_password).setTextColor(getResColor(this,R.color.textGray))
    }

    private fun enablePasswordField() {
        findViewById<AppCompatEditText>(R.id.edit_password).isEnabled = true
        findViewById<AppCompatEditText>(R.id.edit_password).setTextColor(getResColor(this,R.color.textVital))
    }

    private fun disablePhoneField() {
        findViewById<AppCompatEditText>(R.id.edit_phone).isEnabled = false
        findViewById<AppCompatEditText>(R.id.edit_phone).setTextColor(getResColor(this,R.color.textGray))
    }

    private fun enablePhoneField() {
        findViewById<AppCompatEditText>(R.id.edit_phone).isEnabled = true
        findViewById<AppCompatEditText>(R.id.edit_phone).setTextColor(getResColor(this,R.color.textVital))
    }

    /**
     * Checks run in a fixed order: empty phone, phone pattern, empty password, length under 8,
     * then password pattern. The first failure focuses the matching field, shows a toast and
     * returns before any network call.
     */
    @SuppressLint("MissingPermission")
    private fun passwordLogin(phone: String?, password: String?) {
        if (phone.isNullOrEmpty()) {
            KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
            showResErrorToast(R.string.login_phone_empty)
            return
        }
        if (!phone.matchesText("0?(13|14|15|16|17|18|19)[0-9]{9}")) {
            KeyboardUtils.showKeyboard(findViewById(R.id.edit_phone))
            showResErrorToast(R.string.login_phone_wrong)
            return
        }
        if (password.isNullOrEmpty()) {
            KeyboardUtils.showKeyboard(findViewById(R.id.edit_password))
            showResErrorToast(R.string.login_password_empty)
            return
        }
        if (password.length < 8) {
            KeyboardUtils.showKeyboard(findViewById(R.id.edit_password))
            showErrorToast("密码最少位8位")
            return
        }
        // The pattern needs at least one letter and one digit, and 8 to 16 characters drawn from
        // letters, digits and the listed symbols.
        if (!password.matchesText("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d~!@&\$%^*()_#]{8,16}\$")) {
            KeyboardUtils.showKeyboard(findViewById(R.id.edit_password))
            showResErrorToast(R.string.login_password_wrong)
            return
        }
        launchWithLifecycle {
            showTipLoadingRes(R.string.login_login_in)
            // View changes are made on the main dispatcher; the keyboard is hidden and both fields
            // are locked so the input cannot change while the request is running.
            withContext(Dispatchers.Main) {
                KeyboardUtils.hideKeyboard(this@PasswordLoginActivity)
                disablePhoneField()
                disablePasswordField()
            }
            var loginApi = LoginApi.instance
            var brand = "$manufacturer$model"
            // The push service's device id is sent with the login, and the same service later
            // binds the account alias.
            var push = PushServiceFactory.getCloudPushService()
            var id = push.deviceId
            // The request gets three callbacks. The first receives the result and a code, the
            // second re-enables the fields, and the third receives a nullable error object.
            loginApi.loginByPassword(phone, password, "1",brand,id,"1").request(
                { loginResult, code ->
                    loginResult?.apply {
                        // Without a member_id nothing is stored, no broadcast is sent and no
                        // navigation happens in this callback.
                        if(member_id==null){ return@apply }
                        // 换了账号登录时重置
                        if(UserPhonePref.getValue() != phone){
                            FingerprintLoginPref.setValue("0")
                            FingerprintPayFlag.setValue("0")
                        }
                        // Each session field is written to its own pref. UserPhonePref and the
                        // broadcast take the server's phone, while PhonePref keeps the typed one.
                        TokenPref.setValue(token)
                        PhonePref.setValue(phone)
                        UserPhotoPref.setValue(user_photo)
                        UserPhonePref.setValue(this.phone)
                        MemberIdPref.setValue(member_id)
                        UserNamePref.setValue(user_name)
                        NickNamePref.setValue(nick_name)
                        UserPhotoPref.setValue(user_photo)
                        UserPhotoShortPref.setValue(user_photo_short)
                        UserSexPref.setValue(user_sex)
                        RealNameStatus.setValue(is_real)
                        WeixinCodePref.setValue(weixin_code)
                        ZhifubCodePref.setValue(zhifub_code)
                        ServiceTelPref.setValue(service_tel)
                        // An empty erweima string is stored as null, so later readers only need to
                        // check for null.
                        ErweimaPref.setValue(if (erweima.isNullOrEmpty()) null else erweima)
                        VehicleSnPref.setValue(vehicle_sn)
                        IsPaypwsPref.setValue(is_paypws)
                        AgentTypePref.setValue(agent_type)
                        PaymentCodePref.setValue(payment_code)
                        // Other components listening for "action_user_change" receive type 1 plus
                        // name, nickname, phone and photo, keyed by the same pref keys used for
                        // storage.
                        val userChangeIntent = Intent("action_user_change")
                        userChangeIntent.putExtra("user_change_type", 1)
                        userChangeIntent.putExtra(UserNamePref.key, user_name)
                        userChangeIntent.putExtra(NickNamePref.key, nick_name)
                        userChangeIntent.putExtra(PhonePref.key, this.phone)
                        userChangeIntent.putExtra(UserPhotoPref.key, user_photo)
                        this@PasswordLoginActivity.sendBroadcast(userChangeIntent)
                        // Code 10006 always opens city selection. Any other code opens it only
                        // when region_id is null or 0; for example, a null region_id becomes 0 and
                        // the screen opens.
                        when (code) {
                            10006 -> {
                                this@PasswordLoginActivity.startActivity(SelectCityActivity::class.java) {
                                    it.putExtra("type", "login")
                                }
                            }
                            else -> {
                                if ((region_id ?: 0) == 0) {
                                    this@PasswordLoginActivity.startActivity(SelectCityActivity::class.java) {
                                        it.putExtra("type", "login")
                                    }
                                }
                            }
                        }
                        ErrorToast.log(member_id)
                        var push = PushServiceFactory.getCloudPushService()
                        // The push account alias is "m" followed by the member id, so member id 42
                        // binds as "m42". Success and failure are only reported through
                        // ErrorToast.show.
                        push.bindAccount("m${member_id}",object : CommonCallback {
                            override fun onSuccess(p0: String?) {
                                ErrorToast.show("推送注册用户ID成功",p0?:"未知")
                            }

                            override fun onFailed(p0: String?, p1: String?) {
                                ErrorToast.show("推送注册用户ID失败",p0?:"未知",p1?:"未知")
                            }

                        })
                    }
                },
                {
                    withContext(Dispatchers.Main) {
                        enablePhoneField()
                        enablePasswordField()
                    }
                },
                {
                    // The loading tip is hidden before either outcome. A non-null argument is
                    // treated as a failure and shows its message, while a null argument takes the
                    // success branch after ?:.
                    hideTipLoading()
                    it?.apply {
                        when (code) {
                            // For code 20001 the user is sent to the password screen with type
                            // "set", and the server's message is also shown.
                            20001 -> {
                                withContext(Dispatchers.Main) {
                                    this@PasswordLoginActivity.startActivity(FindPasswordActivity::class.java) {
                                        it.putExtra("type", "set")
                                    }
                                }
                                showErrorToast(message)
                            }
                            else -> {
                                showErrorToast(message)
                            }
                        }
                    }?: withContext(Dispatchers.Main) {
                        showResInfoToast(R.string.login_login_success)
                        // Every activity on the stack except MainActivity instances is finished,
                        // including this one, so the user returns to the main screen, or to any
                        // city-selection screen opened above.
                        AppManager.instance.activityStack.forEach {
                            if(it::class.java!=MainActivity::class.java){
                                it.finish()
                            }
                        }
                    }
                }
            )
        }
    }
}
