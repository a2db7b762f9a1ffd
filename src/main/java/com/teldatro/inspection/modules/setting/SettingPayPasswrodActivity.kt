/*
 * Lets the user set or change a payment password in one of three modes, chosen by the "type"
 * intent extra: "set", "editpws" (needs the old password) or "edit" (needs an SMS code). initData
 * reads the mode to show or hide the old-password and code rows. It then wires the confirm button,
 * which checks the fields in a fixed order and sends the matching MainApi call. Each success
 * finishes the screen and stores 1 in IsPaypwsPref. The code button requests an SMS and runs
 * authCodeCountDown, with initParallaxBack and applyOrientation turning the button off and on.
 */
package com.teldatro.inspection.modules.setting

import android.os.Bundle

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity

import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.request

import kotlinx.android.synthetic.main.activity_setting_pay_password.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_setting_pay_password)
class SettingPayPasswrodActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        // An absent or unknown "type" matches no branch, so the views keep their layout visibility
        // and the title is not set.
        val option = intent.getStringExtra("type")
        if (option == "set") {
            titleBar?.setTitle("设置支付密码")
            rl_old_pay_password.makeGone()
            iv_old_pay_password.makeGone()
            ll_forget_yanzhengma.makeGone()
            tv_forget.makeGone()

        } else if (option == "editpws") { //修改资金密码
            titleBar?.setTitle("修改支付密码")
            rl_old_pay_password.makeVisible()
            iv_old_pay_password.makeVisible()
            ll_forget_yanzhengma.makeGone()
            tv_forget.makeVisible()
        } else if (option == "edit") { //忘记资金密码
            titleBar?.setTitle("修改支付密码")
            rl_old_pay_password.makeGone()
            iv_old_pay_password.makeVisible()
            ll_forget_yanzhengma.makeVisible()
            tv_forget.makeGone()
        }

        // Opens this screen again in "edit" mode and backs out of the current one, moving the user
        // from the old-password flow to the SMS-code flow.
        tv_forget.setOnClickListener {
            //忘记密码 修改资金密码
            startActivity(SettingPayPasswrodActivity::class.java) { it.putExtra("type", "edit") }
            onBackPressed()
        }

        //确认支付密码
        tv_pay_password_queren.setOnClickListener {
            // The mode is read from the intent again on each click. Only "editpws" needs the old
            // password and only "edit" needs the code; a missing value stops the click before the
            // shared checks.
            if (intent.getStringExtra("type") == "editpws") {
                if (et_old_pay_password.text.isNullOrEmpty()) {
                    showToast("请输入原支付密码")
                    return@setOnClickListener
                }
            }
            if (intent.getStringExtra("type") == "edit") {
                if ((et_bank_yanzheng.text.isNullOrEmpty())) {
                    showToast("请输入验证码")
                    return@setOnClickListener
                }
            }

            // Only the first failing check is shown: empty password, empty confirmation, mismatch,
            // then length. For example, "12345" typed twice passes the match check but fails on
            // length, since 5 < 6.
            if (et_pay_password.text.isNullOrEmpty()) {
                showToast("请输入支付密码")

            } else if (et_confirm_pay_password.text.isNullOrEmpty()) {
                showToast("请再次输入支付密码")
            } else if (et_pay_password.text.toString() != et_confirm_pay_password.text.toString()) {
                showToast("两次输入的密码不同，请重新输入")
            } else if (et_pay_password.text.length < 6) {
                showToast("必须输入6位支付密码")
            } else if (et_confirm_pay_password.text.length < 6) {
                showToast("必须输入6位支付密码")
            } else {
                when(intent.getStringExtra("type")){
                    "set" -> {
                        // "set" sends only the new password, under the "pay_pws" key.
                        val payMap = HashMap<String, Any>()
                        payMap["pay_pws"] = et_pay_password.text
                        launchWithLifecycle {
                            MainApi.instance.appendUser(payMap)
                                .request({ _, _ ->
                                    withContext(Dispatchers.Main) {
                                        finish()
                                        showInfoToast("设置成功")
                                        // Runs only in the success callback, so the flag is set to
                                        // 1 only after the request succeeds.
                                        IsPaypwsPref.setValue(1)
                                    }
                                },{
                                    // On failure the screen stays open for a retry, and
                                    // hideTipLoading runs in onFinally either way.
                                    showErrorToast(it.message)
                                }, onFinally = {
                                    hideTipLoading()
                                })
                        }
                    }
                    "editpws" -> {
                        launchWithLifecycle {
                            MainApi.instance.editPass(
                                    et_old_pay_password.text.toString(),
                                    et_pay_password.text.toString()
                            ).request({ _, _ ->
                                withContext(Dispatchers.Main) {
                                    finish()
                                    showInfoToast("修改成功")
                                    IsPaypwsPref.setValue(1)
                                }
                            }, {
                                showErrorToast(it.message)
                            }, onFinally = {
                                hideTipLoading()
                            })
                        }
                    }
                    "edit" -> {
                        launchWithLifecycle {
                            // The code from et_bank_yanzheng takes the place of the old password.
                            MainApi.instance.editPassCode(
                                    et_bank_yanzheng.text.toString(),
                                    et_pay_password.text.toString()
                            ).request({ _, _ ->
                                withContext(Dispatchers.Main) {
                                    finish()
                                    showInfoToast("修改成功")
                                    IsPaypwsPref.setValue(1)
                                }
                            }, {
                                showErrorToast(it.message)
                            }, onFinally = {
                                hideTipLoading()
                            })
                        }
                    }
                }

            }
        }

        tv_bank_huoqu.setOnClickListener {
            // The button is disabled before the request starts, so repeated taps cannot send a
            // second SMS request while one is pending.
            initParallaxBack()
            tv_bank_huoqu.text = "获取中"
            launchWithLifecycle {
                LoginApi.instance.sendSms(
                        PhonePref.getValue().toString(),
                        4
                ).request({ _, _ ->
                    withContext(Dispatchers.Main) { showToast("验证码发送成功") }
                    // The countdown is suspended inside the success callback, so the button stays
                    // disabled until it ends.
                    authCodeCountDown()
                }, {
                    showErrorToast(it.message)
                    withContext(Dispatchers.Main) {
                        // On failure the button is enabled again at once with the retry label, and
                        // the keyboard opens on the code field.
                        applyOrientation()
                        tv_bank_huoqu.setText(R.string.login_get_auth_code_retry)
                        KeyboardUtils.showKeyboard(et_bank_yanzheng)
                    }
                })
            }

        }
    }

    private suspend fun authCodeCountDown() {
        // Starts at 61 because the value drops before it is shown. Ticks show 60 down to 1; at 0
        // the retry label returns and the button is enabled, and one last 1000 ms delay ends the
        // loop. isFinishing stops the loop early once the screen is closing.
        var time = 61
        while (time > 0 && !isFinishing) {
            time--
            // 倒计数
            if (time > 0) {
                // Label writes are wrapped in withContext(Dispatchers.Main), so the loop can be
                // called from any coroutine context.
                withContext(Dispatchers.Main) {
                    tv_bank_huoqu.text = getFormattedResString(R.string.login_been_send_auth_code, time)
                }
            } else {
                withContext(Dispatchers.Main) {
                    tv_bank_huoqu.setText(R.string.login_get_auth_code_retry)
                    applyOrientation()
                }
            }

            // 记时器
            delay(1000L)
        }
    }

    /**
     * Makes the code button tappable again with the normal text color, the reverse of
     * initParallaxBack.
     */
    private fun applyOrientation() {
        tv_bank_huoqu.isEnabled = true
        tv_bank_huoqu.setTextColor(getResColor(R.color.textVital))
    }

    private fun initParallaxBack() {
        tv_bank_huoqu.isEnabled = false
        tv_bank_huoqu.setTextColor(getResColor(R.color.textGray))
    }

}
