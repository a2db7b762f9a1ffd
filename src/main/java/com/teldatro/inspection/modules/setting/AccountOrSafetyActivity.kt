/*
 * Builds the account and security settings screen. Each row's click handler does one of two
 * things: it opens a settings activity through checkLoginStatus with a "type" extra of "set" or
 * "edit", or it confirms in a NormalDialog and then sends a change to the server. Server calls run
 * in launchWithLifecycle coroutines and switch to Dispatchers.Main before they touch views. Both
 * check boxes are disabled at startup, so they only mirror state while the surrounding buttons
 * take the taps. initConfig wires every listener once, and onResume reloads data each time the
 * screen returns.
 */
package com.teldatro.inspection.modules.setting

import android.content.Intent
import android.os.Bundle
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import com.teldatro.inspection.R
import com.teldatro.inspection.api.LoginApi
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.FingerprintPayFlag
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.IsPaypwsPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.agent.AgentSendCodeDialog
import com.teldatro.inspection.modules.pay.PayFragmentDialog
import com.teldatro.inspection.utils.checkLoginStatus
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify
import kotlinx.android.synthetic.main.activity_account_safety.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_account_safety)
class AccountOrSafetyActivity : BaseActivity() {
    /**
     * Built with the activity as context. initConfig configures and initializes it, and the
     * fingerprint row's handler queries it for enrolled fingerprints.
     */
    val fingerprintIdentify = FingerprintIdentify(this)
    /**
     * Chooses the "type" extra for SetPwsActivity: true opens it as "edit", false as "set". It is
     * internal, so code in the same module can update it.
     */
    internal var hasLoginPassword = false
    /**
     * Chooses the "type" extra for SettingPayPasswrodActivity: true opens it as "edit", false as
     * "set".
     */
    internal var hasPayPassword = false
    /**
     * Kept so that its input listener can turn the fingerprint-pay flag on. A fresh dialog
     * replaces it on each attempt to enable.
     */
    private var payDialog: PayFragmentDialog? = null
    /**
     * Recreated each time the user agrees to change the phone while a withdrawal phone is bound.
     */
    var agentSendCodeDialog: AgentSendCodeDialog? = null
    /**
     * Overrides BaseActivity's setup hook. It registers all click listeners, disables both check
     * boxes, sets up fingerprint hardware detection and starts the first getData call.
     */
    override fun initConfig(bundle: Bundle?) {
        btn_phone.setOnClickListener {
            // The loading tip shown here is hidden by the third lambda passed to request.
            showTipLoading()
            launchWithLifecycle {
                AgentApi.instance.isBind()
                    .request({ data, _ ->
                        withContext(Dispatchers.Main) {
                            // Any state other than 0 asks for confirmation first, and that
                            // includes a null response, where data?.state is null. Only state 0
                            // goes straight to ChangePhoneActivity behind checkLoginStatus.
                            if (data?.state != 0) {
                                val dialog = NormalDialog(this@AccountOrSafetyActivity)
                                dialog.apply {
                                    content("更换手机号码同时需要更换提现验证手机以免造成您的资金损失，是否更换？")
                                    style(1)
                                    btnNum(2)
                                    btnTextColor(getResColor(R.color.colorAccent), getResColor(R.color.colorAccent))
                                    btnText("否", "是")
                                    titleTextSize(23f)
                                    showAnim(BounceTopEnter())
                                    dismissAnim(SlideBottomExit())
                                    show()
                                }
                                // The first listener only closes the dialog. The second closes it
                                // and opens AgentSendCodeDialog with type "6" and a title
                                // argument.
                                dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, OnBtnClickL {
                                    dialog.dismiss()
                                    agentSendCodeDialog = AgentSendCodeDialog()
                                    agentSendCodeDialog!!.arguments = Bundle().apply {
                                        putString("type","6")
                                        putString("title","解绑提现验证手机")
                                    }
                                    agentSendCodeDialog!!.show(supportFragmentManager,"show")
                                })
                            } else {
                                checkLoginStatus(this@AccountOrSafetyActivity) {
                                    this@AccountOrSafetyActivity.startActivity(ChangePhoneActivity::class.java)
                                }
                            }
                        }
                    }, { }, { hideTipLoading() })
            }
        }
        // Both branches open SetPwsActivity behind checkLoginStatus; only the "type" extra
        // differs.
        btn_login_password.setOnClickListener {
            if (hasLoginPassword) {
                checkLoginStatus(this@AccountOrSafetyActivity) {
                    this@AccountOrSafetyActivity.startActivity(SetPwsActivity::class.java) {
                        it.putExtra("type", "edit")
                    }
                }
            }else{
                checkLoginStatus(this@AccountOrSafetyActivity) {
                    this@AccountOrSafetyActivity.startActivity(SetPwsActivity::class.java) {
                        it.putExtra("type", "set")
                    }
                }
            }
        }

        // Same pattern as the login-password row, but it opens SettingPayPasswrodActivity based on
        // hasPayPassword.
        btn_pay_password.setOnClickListener {
            if (hasPayPassword) {
                checkLoginStatus(this@AccountOrSafetyActivity) {
                    this@AccountOrSafetyActivity.startActivity(SettingPayPasswrodActivity::class.java) {
                        it.putExtra("type", "edit")
                    }
                }
            }else{
                checkLoginStatus(this@AccountOrSafetyActivity) {
                    this@AccountOrSafetyActivity.startActivity(SettingPayPasswrodActivity::class.java) {
                        it.putExtra("type", "set")
                    }
                }
            }
        }
        // A checked check_box_pattern means pattern login is on. When it is on, a tap asks whether
        // to turn it off on the server; when it is off, a tap opens SettingPatternCodeActivity in
        // "set" mode.
        btn_pattern.setOnClickListener {
            if (check_box_pattern.isChecked) {
                val dialog = NormalDialog(this@AccountOrSafetyActivity)
                dialog.apply {
                    content("是否关闭手势登录")
                    style(1)
                    btnNum(2)
                    btnTextColor(getResColor(R.color.colorAccent))
                    btnText("否", "是")
                    titleTextSize(23f)
                    showAnim(BounceTopEnter())
                    dismissAnim(SlideBottomExit())
                    show()
                }
                dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, OnBtnClickL {
                    dialog.dismiss()
                    showTipLoading()
                    // The request to appendUser carries shoushi_login set to "0". The local
                    // preference changes only inside the success lambda.
                    val params = HashMap<String,Any>()
                    params.put("shoushi_login","0")
                    launchWithLifecycle{
                        MainApi.instance.appendUser(params).request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                showInfoToast("关闭成功")
                                // The preference and the check box are updated only after
                                // appendUser succeeds. If the request fails, the screen keeps
                                // showing pattern login as on.
                                PatternLoginPref.setValue("0")
                                // The box is enabled just long enough to uncheck it, then disabled
                                // again so it stays display-only as set at startup.
                                check_box_pattern.isEnabled = true
                                check_box_pattern.setEnableEffect(true)
                                check_box_pattern.isChecked = false
                                check_box_pattern.isEnabled = false
                                check_box_pattern.setEnableEffect(false)
                            }
                        },{ },{hideTipLoading()})
                    }
                })
            } else
                checkLoginStatus(this@AccountOrSafetyActivity) {
                    this@AccountOrSafetyActivity.startActivity(SettingPatternCodeActivity::class.java) {
                        it.putExtra("type", "set")
                    }
                }
        }
        // Editing needs an existing pattern. With the box unchecked, the user only gets a toast.
        btn_edit_pattern.setOnClickListener {
            if (check_box_pattern.isChecked) {
                checkLoginStatus(this@AccountOrSafetyActivity) {
                    this@AccountOrSafetyActivity.startActivity(SettingPatternCodeActivity::class.java) {
                        it.putExtra("type", "edit")
                    }
                }
            }else
                showToastAt("请先设置手势密码")
        }
        // Disabled so the boxes reflect saved state instead of toggling on tap. The row handlers
        // change them after a successful request.
        check_box.isEnabled = false
        check_box.setEnableEffect(false)

        check_box_pattern.isEnabled = false
        check_box_pattern.setEnableEffect(false)
        // Three cases. If fingerprint login is on, the tap asks to turn it off. If it is off and
        // fingerprints are enrolled, SetFingerprintActivity opens. If it is off and none are
        // enrolled, a one-button notice appears.
        btn_fingerprint.setOnClickListener {
            if (check_box.isChecked) {
                val dialog = NormalDialog(this@AccountOrSafetyActivity)
                dialog.apply {
                    content("是否关闭指纹登录")
                    style(1)
                    btnNum(2)
                    btnTextColor(getResColor(R.color.colorAccent))
                    btnText("否", "是")
                    titleTextSize(23f)
                    showAnim(BounceTopEnter())
                    dismissAnim(SlideBottomExit())
                    show()
                }
                dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() }, OnBtnClickL {
                    dialog.dismiss()
                    showTipLoading()
                    val params = HashMap<String,Any>()
                    // zhiwen_login set to "0" is sent through appendUser, mirroring the
                    // pattern-login switch-off.
                    params.put("zhiwen_login","0")
                    launchWithLifecycle{
                        MainApi.instance.appendUser(params).request({ _, _ ->
                            withContext(Dispatchers.Main) {
                                showInfoToast("关闭成功")
                                FingerprintLoginPref.setValue("0")
                                // Turning off fingerprint login also clears the fingerprint-pay
                                // flag and hides its row, so the flag never stays "1" once
                                // fingerprint login is off.
                                FingerprintPayFlag.setValue("0")
                                check_box.isEnabled = true
                                check_box.setEnableEffect(true)
                                check_box.isChecked = false
                                check_box.isEnabled = false
                                check_box.setEnableEffect(false)
                                rl_fingerprint_pay.makeGone()
                            }
                        },{ },{hideTipLoading()})
                    }
                })
            } else if (fingerprintIdentify.isRegisteredFingerprint()) {
                checkLoginStatus(this@AccountOrSafetyActivity) {
                    this@AccountOrSafetyActivity.startActivity(SetFingerprintActivity::class.java)
                }
            } else {
                // This dialog has a single button, so setOnBtnClickL receives one listener.
                val dialog = NormalDialog(this@AccountOrSafetyActivity)
                dialog.apply {
                    content("请先到手机系统中添加指纹，再开启 安行通指纹登录")
                    style(1)
                    btnNum(1)
                    btnTextColor(getResColor(R.color.colorAccent))
                    btnText("知道了")
                    titleTextSize(23f)
                    showAnim(BounceTopEnter())
                    dismissAnim(SlideBottomExit())
                    show()
                }
                dialog.setOnBtnClickL(OnBtnClickL { dialog.dismiss() })
            }
        }
        // 初始化指纹识别，并据此显示或隐藏指纹登录入口
        fingerprintIdentify.setSupportAndroidL(true)
        fingerprintIdentify.init()
        // Without fingerprint hardware, btn_fingerprint is hidden and none of its three branches
        // can run.
        if (fingerprintIdentify.isHardwareEnable()) {
            btn_fingerprint.makeVisible()
        } else {
            btn_fingerprint.makeGone()
        }
        // Toggles fingerprint payment in three ways. With no pay password (IsPaypwsPref not 1),
        // the user is sent to set one. With the flag at "0", the pay password is asked for in
        // PayFragmentDialog. Otherwise the flag is set back to "0" locally, with no server call.
        rl_fingerprint_pay.setOnClickListener {
            if(IsPaypwsPref.getValue() != 1){
                showToastAt("请设置支付密码")
                    startActivity(Intent(this, SettingPayPasswrodActivity::class.java).apply {
                        putExtra("type","set")
                    })
            }else if(FingerprintPayFlag.getValue() == "0"){
                payDialog = PayFragmentDialog()
                payDialog!!.setInputListener {
                    // Only an input result of 1 sets the flag to "1" and swaps the icon; any other
                    // result leaves fingerprint pay off.
                    if(it == 1){
                    iv_fingerprint_pay.setImageResource(R.drawable.ic_fingerprint_pay_lan)
                        FingerprintPayFlag.setValue("1")
                }}
                payDialog!!.show(supportFragmentManager,"fingerprint")
            }else{
                FingerprintPayFlag.setValue("0")
                iv_fingerprint_pay.setImageResource(R.drawable.ic_fingerprint_pay_hui)
            }
        }
        // Fetches the startup parameters once during setup. onResume fetches them again through
        // addTitleBar.
        getData()
    }

    /**
     * Runs on every return to this screen, so data is loaded again after the settings activities
     * opened from here finish.
     */
    override fun onResume() {
        super.onResume()
        addTitleBar()
    }

    /**
     * Shows the loading tip and then, inside one coroutine, calls getData and invokes the
     * LoadAccountData object built with this activity. getData launches its own coroutine and
     * returns at once, so the two loads are not ordered against each other.
     */
    private fun addTitleBar() {
        showTipLoading()
        launchWithLifecycle {
            getData()
            LoadAccountData(this@AccountOrSafetyActivity)()
        }
    }

    /**
     * Only the passlogin field is used: "1" shows the login-password row, while any other value or
     * a null response hides it. No third lambda is passed to request here, so this call does not
     * hide the loading tip.
     */
    private fun getData() {
        launchWithLifecycle {
            LoginApi.instance.fetchBeginParam().request({ data, _ ->
                withContext(Dispatchers.Main) {
                  if(data?.passlogin == "1")btn_login_password.makeVisible() else btn_login_password.makeGone()
                }
            }, { })
        }
    }
}
