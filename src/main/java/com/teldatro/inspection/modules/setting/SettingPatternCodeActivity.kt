/*
 * Checks the user's identity, either with an SMS code or with the login password, before opening
 * the gesture or fingerprint setup screen. initData shows the avatar and the masked phone number,
 * wires up the mode switch and the confirm button, then asks the server whether password mode is
 * offered. On a successful check, the screen named by the intent's type extra is started and this
 * one finishes. While a code is being sent, the get-code button is disabled. After a successful
 * send, a countdown held in job re-enables it, and onDestroy cancels that job.
 */
package com.teldatro.inspection.modules.setting

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.InputType
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.KeyboardUtils
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.UserPhotoPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.MaskUtils
import com.teldatro.inspection.utils.loadImage
import kotlinx.android.synthetic.main.activity_setting_pattern_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_setting_pattern_code)
class SettingPatternCodeActivity : BaseActivity() {
    /**
     * Joined with model and passed as the device name at the password login, with no separator:
     * manufacturer "A" and model "B1" give "AB1".
     */
    private val manufacturer = Build.MANUFACTURER
    private val model = Build.MODEL
    //验证码倒计时任务
    var job: Job? = null

    /**
     * Returns only the manufacturer, which forms the first half of that device name.
     */
    fun initParallaxBack() = manufacturer

    fun applyOrientation() = model

    override fun onDestroy() {
        // The countdown runs in GlobalScope, which is not tied to this activity, so it must be
        // cancelled here or it keeps running after the screen is gone.
        job?.cancel()
        super.onDestroy()
    }

    override fun createTitleBar() = null

    @SuppressLint("MissingPermission")
    override fun initData(savedState: Bundle?) {
        // Account security asks to set or edit the gesture ("set", "edit"): both go on to SetPatternActivity.
        if (intent.getStringExtra("type") in setOf("set", "edit")) intent.putExtra("type", "pattern")
        //初始化数据
        iv_code_head.loadImage(UserPhotoPref.getValue().toString())
        tv_code_account.text = MaskUtils.maskText(PhonePref.getValue(""), 3, 7)
        //初始化点击事件
        tv_pattern_code_get.setOnClickListener { onAuthCodeClick() }
        // The label names the mode a tap switches to. While it mentions the code (验证码), a tap
        // enters code mode and relabels the switch to offer the password. Clearing the field stops
        // input from one mode carrying into the other.
        tv_switch.setOnClickListener {
            if(tv_switch.text.toString().contains("验证码")){
                tv_switch.text="使用登录密码验证"
                iv_1.makeVisible()
                tv_pattern_code_get.makeVisible()
                et_pataern_code.setText("")
                et_pataern_code.hint="请输入验证码验证身份"
                // A code needs only digits, while the password branch below masks its text.
                et_pataern_code.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                tv_switch.text="使用验证码验证"
                iv_1.makeGone()
                tv_pattern_code_get.makeGone()
                et_pataern_code.setText("")
                et_pataern_code.hint="请输入登录密码验证身份"
                et_pataern_code.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        tv_pattern_code.setOnClickListener {
            // flag is true while the label still offers the code, which means password mode is
            // active, so this branch checks the password.
            val flag = tv_switch.text.toString().contains("验证码")
            //密码
            if(flag){
                if(et_pataern_code.text.toString().isEmpty()){
                    "请输入登录密码".showToast()
                }else{
                    launchWithLifecycle {
                        // Logs in again with the stored phone number and the typed password. The
                        // device id comes from the push service.
                        val response = LoginApi.instance.loginByPassword(PhonePref.getValue().toString(),et_pataern_code.text.toString(),"1",initParallaxBack()+applyOrientation(),PushServiceFactory.getCloudPushService().deviceId,"1")
                        response.request({ it, _ ->
                            withContext(Dispatchers.Main){
                                // The token from this login replaces the stored one. If the result
                                // is null, null is passed.
                                TokenPref.setValue(it?.token)
                                "验证成功".showToast()
                                // set and edit were already rewritten to pattern, so only
                                // "pattern" and "fingerprint" open a screen. Any other type opens
                                // nothing, but this screen still finishes.
                                when(this@SettingPatternCodeActivity.intent.getStringExtra("type")){
                                    "pattern"->{
                                        startActivity(SetPatternActivity::class.java)
                                    }
                                    "fingerprint"->{
                                        startActivity(SetFingerprintActivity::class.java)
                                    }
                                }
                                // Finishing means that going back from the setup screen skips this
                                // check.
                                finish()
                            }
                        },{
                            it.message.showErrorToast()
                        },{
                            hideTipLoading()
                        })
                    }
                }
            }else{
                if(et_pataern_code.text.toString().isEmpty()){
                    "请输入验证码".showToast()
                }else{
                    // Unlike the password branch, this branch shows a loading tip before its
                    // request, which the third callback hides.
                    showTipLoading("验证中")
                    launchWithLifecycle { LoginApi.instance.verifyEcode(PhonePref.getValue().toString(),et_pataern_code.text.toString()).request({ _, _ ->
                        withContext(Dispatchers.Main){
                            "验证成功".showToast()
                            when(this@SettingPatternCodeActivity.intent.getStringExtra("type")){
                                "pattern"->{
                                    startActivity(SetPatternActivity::class.java)
                                }
                                "fingerprint"->{
                                    startActivity(SetFingerprintActivity::class.java)
                                }
                            }
                            finish()
                        }
                    },{ it.message.showErrorToast() } , { hideTipLoading() }) }
                }
            }
        }
        fetchBeginParams()
    }

    private fun fetchBeginParams() {
        // A passlogin of "1" shows the switch so the user can pick password mode. Any other value,
        // or a null result, hides it and removes the choice.
        launchWithLifecycle { LoginApi.instance.fetchBeginParam().request({ t, _ ->
            withContext(Dispatchers.Main){
               if(t?.passlogin == "1"){
                   tv_switch.makeVisible()
               }else{
                   tv_switch.makeGone()
               }
            }
        },{ it.message.showErrorToast() }) }
    }

    /**
     * Disables the get-code button and greys its text, so repeated taps cannot send again.
     * resetAuthCodeButton undoes this when the request fails or the countdown ends.
     */
    private fun addTitleBar() {
        tv_pattern_code_get.isEnabled = false
        tv_pattern_code_get.setTextColor(this@SettingPatternCodeActivity.getResColor(R.color.textGray))
    }

    private fun onAuthCodeClick() {
        addTitleBar()
        tv_pattern_code_get.text = "获取中"
        launchWithLifecycle {
            // Sends a code to the stored phone number.
            val sendSms = LoginApi.instance.sendSms(PhonePref.getValue().toString(),5)
            sendSms.request({ _, _ ->
                withContext(Dispatchers.Main){
                    "验证码发送成功".showToast()
                }
                // Kept in job so that onDestroy can stop it.
                job = GlobalScope.launch {
                    authCodeCountDown()
                }
            },{
                // On failure the button is re-enabled at once with retry text, and the keyboard
                // opens on the input field.
                it.message.showErrorToast()
                withContext(Dispatchers.Main){
                    tv_pattern_code_get.setText(R.string.login_get_auth_code_retry)
                    resetAuthCodeButton()
                    KeyboardUtils.showKeyboard(et_pataern_code)
                }
            })
        }
    }

    suspend fun authCodeCountDown () {
        // count is tested and then decremented, so the labels show 60 down to 1 at one-second
        // steps. The pass where count reaches 0 resets the button, and the next test (0 > 0)
        // exits. The loop stops early if the activity is finishing.
        var count = 61
        while (count-- > 0 && !this.isFinishing) {
            if (count > 0) {
                // Each label update switches to the main thread, because this coroutine runs in
                // GlobalScope.
                withContext(Dispatchers.Main) { tv_pattern_code_get.text = getFormattedResString(this@SettingPatternCodeActivity, R.string.login_been_send_auth_code, count) }
            }else {
                //倒计时结束 重置状态
                withContext(Dispatchers.Main) {
                    tv_pattern_code_get.setText(R.string.login_get_auth_code_retry)
                    resetAuthCodeButton()
                }

            }
            delay(1000)
        }
    }

    /**
     * Restores the state that addTitleBar set: the button is enabled again and its text gets the
     * textVital color.
     */
    private fun resetAuthCodeButton() {
        tv_pattern_code_get.isEnabled = true
        tv_pattern_code_get.setTextColor(this@SettingPatternCodeActivity.getResColor(R.color.textVital))
    }
}
