/*
 * A screen for setting, changing or recovering a login password, whose layout and submit request
 * are chosen by the "type" intent extra: "set", "edit", "editpws" or "setcode". initData reads
 * that extra once to show or hide the old-password row, the code row and the forget link, then
 * wires the three click handlers. The confirm button runs setPayPassword, which checks the fields
 * in a fixed order and sends one of three MainApi calls, again picked by "type". The code button
 * runs requestAuthCode, which asks LoginApi for an SMS and, on success, hands off to
 * authCodeCountDown to unlock the button again.
 */
package com.teldatro.inspection.modules.setting

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.matchesText
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showResErrorToast
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_set_pws)
class SetPwsActivity : BaseActivity() {

    /**
     * Disabling and greying happen together, so the button's look always matches whether it can be
     * tapped.
     */
    private fun disableAuthButton() {
        findViewById<TextView>(R.id.tv_bank_huoqu).isEnabled = false
        findViewById<TextView>(R.id.tv_bank_huoqu).setTextColor(this.getResColor(R.color.textGray))
    }

    private fun enableAuthButton() {
        findViewById<TextView>(R.id.tv_bank_huoqu).isEnabled = true
        findViewById<TextView>(R.id.tv_bank_huoqu).setTextColor(this.getResColor(R.color.textVital))
    }

    private fun requestAuthCode() {
        // The button is locked before the request starts, so a second tap cannot send a parallel
        // SMS; it unlocks only on failure or when the countdown ends.
        disableAuthButton()
        findViewById<TextView>(R.id.tv_bank_huoqu).text = "获取中"
        launchWithLifecycle {
            // The number comes from PhonePref at tap time, not from any field on this screen.
            val query = LoginApi.instance.sendSms("${PhonePref.getValue()}", 4)
            query.request({ _, _ ->
                withContext(Dispatchers.Main) {
                    "验证码发送成功".showToast()
                }
                // This call suspends the success callback for about a minute, and it switches to
                // Main itself for each label update.
                authCodeCountDown()
            }, {
                it.message.showErrorToast()

                // On failure the button unlocks with the retry text and the keyboard opens on the
                // code field, so the user can type or retry at once.
                withContext(Dispatchers.Main) {
                    enableAuthButton()
                    findViewById<TextView>(R.id.tv_bank_huoqu).setText(R.string.login_get_auth_code_retry)
                    KeyboardUtils.showKeyboard(findViewById(R.id.et_bank_yanzheng))
                }
            })
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing or unknown type matches no branch, so the layout keeps its default visibility.
        val type = intent.getStringExtra("type")
        when (type) {
            "set" -> {            //设置密码
                titleBar?.setTitle("设置登录密码")
                findViewById<RelativeLayout>(R.id.rl_old_pay_password).makeGone()
                findViewById<ImageView>(R.id.iv_old_pay_password).makeGone()
                findViewById<LinearLayout>(R.id.ll_forget_yanzhengma).makeGone()  //验证码
                findViewById<TextView>(R.id.tv_forget).makeGone()
            }
            "edit" -> {           //修改密码
                titleBar?.setTitle("修改登录密码")
                findViewById<RelativeLayout>(R.id.rl_old_pay_password).makeGone()
                findViewById<ImageView>(R.id.iv_old_pay_password).makeVisible()
                findViewById<LinearLayout>(R.id.ll_forget_yanzhengma).makeVisible()
                findViewById<TextView>(R.id.tv_forget).makeGone()
            }
            "editpws" -> {        //修改密码
                titleBar?.setTitle("修改登录密码")
                findViewById<RelativeLayout>(R.id.rl_old_pay_password).makeVisible()
                findViewById<ImageView>(R.id.iv_old_pay_password).makeVisible()
                findViewById<LinearLayout>(R.id.ll_forget_yanzhengma).makeGone()
                findViewById<TextView>(R.id.tv_forget).makeVisible()
            }
            "setcode" -> {           //设置登录密码
                // "types" only picks the title here; any value but "set", including a missing one,
                // gives the recovery title.
                if (intent.getStringExtra("types") == "set") {
                    titleBar?.setTitle("设置登录密码")
                } else titleBar?.setTitle("找回登录密码")
                findViewById<RelativeLayout>(R.id.rl_old_pay_password).makeGone()
                findViewById<ImageView>(R.id.iv_old_pay_password).makeGone()
                findViewById<LinearLayout>(R.id.ll_forget_yanzhengma).makeGone()
                findViewById<TextView>(R.id.tv_forget).makeGone()
            }

        }

        // The forget link reopens this screen in "edit" mode, which uses an SMS code, and finishes
        // this one so Back does not return to the old-password form.
        findViewById<TextView>(R.id.tv_forget).setOnClickListener {   //忘记密码
            startActivity(SetPwsActivity::class.java) { intent ->
                intent.putExtra("type", "edit")
            }
            finish()
        }
        findViewById<Button>(R.id.tv_pay_password_queren).setOnClickListener {           //确认密码
            setPayPassword()
        }
        findViewById<TextView>(R.id.tv_bank_huoqu).setOnClickListener {   //获取验证码
            requestAuthCode()
        }
    }

    /**
     * Checks run in order and stop at the first failure: the mode's own field (old password for
     * "editpws", code for "edit"), then new password, confirmation, equality, length and pattern.
     * "setcode" needs no code field because its code arrives as an extra.
     */
    private fun setPayPassword() {
        if (intent.getStringExtra("type") == "editpws") {
            if (findViewById<EditText>(R.id.et_old_pay_password).text.isNullOrEmpty()) {     //输入原始密码
                "请输入原登录密码".showToast()
                return
            }
        }
        if (intent.getStringExtra("type") == "edit") {    //找回登录密码
            if (findViewById<EditText>(R.id.et_bank_yanzheng).text.isNullOrEmpty()) {    //输入验证码
                "请输入验证码".showToast()
                return
            }
        }
        // Example: "Abcd1234" against "Abcd1235" stops at the mismatch check, before length or
        // pattern is tested.
        if (findViewById<EditText>(R.id.et_pay_password).text.isNullOrEmpty()) {
            "请输入登录密码".showToast()
        } else if (findViewById<EditText>(R.id.et_confirm_pay_password).text.isNullOrEmpty()) {
            "请再次输入登录密码".showToast()
        } else if (findViewById<EditText>(R.id.et_pay_password).text.toString() != findViewById<EditText>(R.id.et_confirm_pay_password).text.toString()) {   //两次输入密码不同
            "两次输入的密码不同，请重新输入".showToast()
        } else if (findViewById<EditText>(R.id.et_pay_password).text.length < 8 || findViewById<EditText>(R.id.et_confirm_pay_password).text.length < 8) {
            "密码最少位8位".showErrorToast()
        } else if (!findViewById<EditText>(R.id.et_pay_password).text.matchesText("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d~!@&\$%^*()_#]{8,16}\$")) {     //密码格式
            // The pattern needs 8 to 16 characters, at least one letter and one digit, and only
            // letters, digits or the listed symbols. "abc12345" passes, "12345678" fails for lack
            // of a letter, and a 17-character entry passes the length check but fails here.
            showResErrorToast(R.string.login_password_wrong)
        } else {
            // A missing "type" returns without a request; an unknown value matches no branch, so
            // nothing is sent.
            when (intent.getStringExtra("type") ?: return) {
                "set" -> {
                    // "set" sends only the new password, under the key "login_pws", through
                    // appendUser; no old password or code is asked for.
                    val params = hashMapOf<String, Any>()
                    params["login_pws"] = findViewById<EditText>(R.id.et_pay_password).text
                    launchWithLifecycle {
                        val query = MainApi.instance.appendUser(params)
                        query.request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                // Finishing and the toast run inside
                                // withContext(Dispatchers.Main), so the screen closes and the
                                // toast shows on the main thread.
                                finish()
                                "设置成功".showInfoToast()
                            }
                        }, {
                            it.message.showErrorToast()
                        }, {
                            hideTipLoading()
                        })
                    }
                }
                "edit" -> {
                    launchWithLifecycle {
                        // "edit" pairs the typed code with the PhonePref number, the same number
                        // the SMS was sent to.
                        val query = MainApi.instance.editLoginPassCode(findViewById<EditText>(R.id.et_bank_yanzheng).text.toString(), findViewById<EditText>(R.id.et_pay_password).text.toString(),
                                "${PhonePref.getValue()}")
                        query.request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                finish()
                                "修改成功".showInfoToast()    //展示toast
                            }
                        }, {
                            it.message.showErrorToast()
                        }, {
                            hideTipLoading()              //隐藏加载框
                        })
                    }
                }
                "editpws" -> {
                    launchWithLifecycle {
                        // "editpws" sends the typed old password with the new one; no code is
                        // involved.
                        val query = MainApi.instance.editLoginPass(findViewById<EditText>(R.id.et_old_pay_password).text.toString(), findViewById<EditText>(R.id.et_pay_password).text.toString())
                        query.request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                finish()
                                "修改成功".showInfoToast()    //展示toast

                            }
                        }, {
                            it.message.showErrorToast()
                        }, {
                            hideTipLoading()              //隐藏加载框
                        })
                    }
                }
                "setcode" -> {           //验证码设置账号密码
                    launchWithLifecycle {
                        // Code and phone come from the intent extras "code" and "phone", which is
                        // why this mode hides the code row.
                        val query = MainApi.instance.editLoginPassCode(intent.getStringExtra("code"), findViewById<EditText>(R.id.et_pay_password).text.toString(), intent.getStringExtra("phone"))
                        query.request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                finish()
                                if (intent.getStringExtra("types") == "set") {
                                    "设置成功".showInfoToast()
                                } else "修改成功".showInfoToast()
                                // After success, every FindPasswordActivity on AppManager's stack
                                // is finished, so Back cannot return to the recovery flow.
                                for (activity in AppManager.instance.activityStack) {
                                    if (activity::class.java == com.teldatro.inspection.modules.account.FindPasswordActivity::class.java) {
                                        activity.finish()

                                    }
                                }
                            }
                        }, {
                            it.message.showErrorToast()
                        }, {
                            hideTipLoading()              //隐藏加载框
                        })
                    }
                }
            }
        }

    }

    /**
     * The count starts at 61 and drops before each update, so the label shows 60, 59 … 1 about a
     * second apart. When it reaches 0, the retry text and the enabled button come back. If the
     * screen is finishing, the loop ends early and leaves the button locked.
     */
    private suspend fun authCodeCountDown() {
        var count = 61
        while (count > 0 && !this@SetPwsActivity.isFinishing) {
            count--
            if (count > 0) {
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_bank_huoqu).text = getFormattedResString(R.string.login_been_send_auth_code, count)
                }
            } else {
                withContext(Dispatchers.Main) {
                    findViewById<TextView>(R.id.tv_bank_huoqu).setText(R.string.login_get_auth_code_retry)
                    enableAuthButton()
                }
            }
            // The delay also runs after the final unlock, so the loop ends about a second after
            // the button is enabled again.
            delay(1000)
        }
    }

}
