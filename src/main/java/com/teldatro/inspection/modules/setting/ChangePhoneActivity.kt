/*
 * Lets the user replace the stored phone number. The screen shows the current value from
 * PhonePref, requests an SMS code for the number typed in et_bank_yanzheng, and then submits the
 * new number, the code and the old number through MainApi.savePhone. Requesting a code disables
 * the code button. A successful request starts a countdown that relabels the button each second
 * until it is re-enabled, and the countdown job is kept in a field so onDestroy can cancel it.
 */
package com.teldatro.inspection.modules.setting

import android.os.Bundle
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.request
import kotlinx.android.synthetic.main.activity_change_phone.*
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_change_phone)
class ChangePhoneActivity : BaseActivity() {
    /**
     * Countdown coroutine started after a successful SMS request; null until then, and each later
     * request overwrites it.
     */
    var job: Job?=null

    override fun initConfig(bundle: Bundle?) {
        tv_chang_phone.text=PhonePref.getValue().toString()
        tv_bank_huoqu.setOnClickListener {
            getAuthCode()
        }

        tv_new_withdraw_bank_tixian.setOnClickListener {
            showTipLoading("修改中")
            launchWithLifecycle {
                val result =
                MainApi.instance.savePhone(et_bank_yanzheng.text.toString(),et_bank_yanzhengma.text.toString(),PhonePref.getValue().toString())
                result.request({ _, _ ->
                    withContext(Main){
                        showInfoToast("修改成功")
                        finish()
                    }

                },{ e ->
                    showErrorToast(e.message)

                },{
                    // Third block passed to request; hides the loading tip shown before the save
                    // call.
                    hideTipLoading()
                })
            }
        }

    }

    override fun onDestroy() {
        // Stops the countdown so it no longer updates views after the screen is destroyed; the
        // null check covers screens where no code was requested.
        job?.cancel()

        super.onDestroy()

    }

    private suspend fun authCodeCountDown() {
        // Starts at 61 so the first decrement shows 60; the label runs 60 down to 1, one per
        // second, and when it reaches 0 the retry text is shown and the button re-enabled.
        var countDown = 61

        // The isFinishing check ends the countdown early once the activity is closing.
        while (countDown > 0 && !isFinishing) {
            countDown--

            if (countDown > 0) {
                withContext(Main) {
                    tv_bank_huoqu.text =
                            getFormattedResString(
                                this@ChangePhoneActivity,
                                R.string.login_been_send_auth_code,
                                countDown
                            )
                }
            } else {
                withContext(Main) {
                    tv_bank_huoqu.setText(R.string.login_get_auth_code_retry)

                    resetAuthCodeButton()
                }
            }

            delay(1000)
        }
    }

    private fun getAuthCode() {
        // Only emptiness of the new number is checked before sending.
        if(et_bank_yanzheng.text==null||et_bank_yanzheng.text.isEmpty()){
            showToast("请输入您的新手机号")
            return
        }

        // Disables and greys the button before the network call, so further taps cannot start
        // another request.
        initParallaxBack()

        tv_bank_huoqu.text = "获取中"

        launchWithLifecycle {
            val result = LoginApi.instance.sendSms(et_bank_yanzheng.text.toString(),5)
            result.request({ _, _ ->
                withContext(Main) {
                    showToast("验证码发送成功")
                }
                // Runs outside the lifecycle-bound launch, which is why the handle is stored for
                // onDestroy.
                job = GlobalScope.launch {
                    authCodeCountDown()
                }

            }, { e ->
                showErrorToast(e.message)

                // On failure the button is re-enabled with retry text and the keyboard reopens on
                // the number field for correction.
                withContext(Main) {
                    resetAuthCodeButton()
                    tv_bank_huoqu.setText(R.string.login_get_auth_code_retry)
                    KeyboardUtils.showKeyboard(et_bank_yanzheng)
                }
            })
        }
    }

    // Disables the auth code button while a code is being requested or counted down
    private fun initParallaxBack() {
        tv_bank_huoqu.isEnabled = false
        tv_bank_huoqu.setTextColor(getResColor(this, R.color.textGray))
    }

    private fun resetAuthCodeButton() {
        tv_bank_huoqu.isEnabled = true
        tv_bank_huoqu.setTextColor(getResColor(this, R.color.textVital))
    }
}
