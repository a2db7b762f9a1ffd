/*
 * Lets the user submit bank details for a card number passed in the intent extra "cardnum", gated
 * by an SMS verification code. initData wires two buttons: tv_bank_huoqu requests a code, and
 * tv_new_withdraw_bank_tixian validates the form and sends it through MainApi.bankCard. The code
 * button stays disabled while a request is pending and during the countdown that follows success,
 * and is re-enabled on failure or when the countdown ends. Saving shows a loading tip that
 * onFinally hides, and a successful save closes the activity.
 */
package com.teldatro.inspection.modules.setting

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.ToastUtils
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_add_brak_number)
class AddBrakCardNumberActivity : BaseActivity() {
    /**
     * Disables the code button and grays its text so repeated taps cannot send a second request;
     * applyOrientation is its exact reverse.
     */
    private fun initParallaxBack() {
        findViewById<TextView>(R.id.tv_bank_huoqu).isEnabled = false
        findViewById<TextView>(R.id.tv_bank_huoqu).setTextColor(getResColor(this, R.color.textGray))
    }

    private fun applyOrientation() {
        findViewById<TextView>(R.id.tv_bank_huoqu).isEnabled = true
        findViewById<TextView>(R.id.tv_bank_huoqu).setTextColor(getResColor(this, R.color.textVital))
    }

    /**
     * The phone number comes from PhonePref and is converted to a string before sending.
     */
    private fun getAuthCode() {
        initParallaxBack()
        findViewById<TextView>(R.id.tv_bank_huoqu).text = "获取中"
        launchWithLifecycle {
            // On success the countdown runs inside the same coroutine, so the button stays
            // disabled until it finishes; on failure the button is re-enabled with retry text and
            // the keyboard opens on et_bank_yanzheng.
            LoginApi.instance.sendSms(PhonePref.getValue().toString(), 4).request(
                onSuccess = { _, _ ->
                    withContext(Dispatchers.Main) {
                        showToastAt("验证码发送成功")
                    }
                    authCodeCountDown()
                },
                onFailure = {
                    showErrorToast(it.message)
                    withContext(Dispatchers.Main) {
                        applyOrientation()
                        findViewById<TextView>(R.id.tv_bank_huoqu).setText(R.string.login_get_auth_code_retry)
                        KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.et_bank_yanzheng))
                    }
                }
            )
        }
    }

    /**
     * Checks the fields in order and stops at the first problem with a toast: empty bank name,
     * bank name shorter than 4 characters (a 3-character entry fails here), empty
     * et_bank_wangdian, then empty code. Only when all checks pass is the request sent.
     */
    private fun preservation() {
        if (findViewById<EditText>(R.id.et_bank_name).text.isNullOrEmpty()) {
            ToastUtils.show("请填写您的开户银行",1000)
            return
        }else if (findViewById<EditText>(R.id.et_bank_name).text.toString().length < 4){
            showToastAt("请正确填写您的开户银行")
            return
        } else if (findViewById<EditText>(R.id.et_bank_wangdian).text.isNullOrEmpty()) {
            ToastUtils.show("请填写您的开户网点",1000)
            return
        } else if (findViewById<EditText>(R.id.et_bank_yanzheng).text.isNullOrEmpty()) {
            ToastUtils.show("请填写您的验证码",1000)
            return
        } else {
            showTipLoading("保存中")
            launchWithLifecycle {
                // Arguments go in the order code, card number from the intent, bank name,
                // et_bank_wangdian text; getStringExtra yields null when the intent lacks
                // "cardnum".
                MainApi.instance.bankCard(
                    findViewById<EditText>(R.id.et_bank_yanzheng).text.toString(),
                    intent.getStringExtra("cardnum"),
                    findViewById<EditText>(R.id.et_bank_name).text.toString(),
                    findViewById<EditText>(R.id.et_bank_wangdian).text.toString()
                ).request(
                    onSuccess = { _, _ ->
                        ToastUtils.show("保存成功",1000)
                        finish()
                    },
                    onFailure = {
                        showErrorToast(it.message)
                    },
                    onFinally = {
                        hideTipLoading()
                    }
                )
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_bank_huoqu).setOnClickListener {
            getAuthCode()
        }
        findViewById<TextView>(R.id.tv_new_withdraw_bank_tixian).setOnClickListener {
            preservation()
        }
    }

    // Counts the resend button down once per second, then re-enables it
    private suspend fun authCodeCountDown() {
        // Starts at 61 because the value is decremented before display, so the text shows 60 down
        // to 1, one second apart; on the pass where it reaches 0 the retry text returns, the
        // button is re-enabled and the loop ends. The loop also stops early once the activity is
        // finishing.
        var authCodeTimeout = 61
        while (authCodeTimeout > 0 && !isFinishing) {
            if (--authCodeTimeout > 0) {
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_bank_huoqu).text = getFormattedResString(
                        this@AddBrakCardNumberActivity,
                        R.string.login_been_send_auth_code,
                        authCodeTimeout
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_bank_huoqu).setText(R.string.login_get_auth_code_retry)
                    applyOrientation()
                }
            }
            // Runs after every pass, including the last, so the coroutine ends about one second
            // after the button is re-enabled.
            delay(1000)
        }
    }

}
