/*
 * Shows a bottom-styled dialog that requests a verification code as soon as it opens and then runs
 * a per-second resend countdown on the send-code text. The confirm button is handed to
 * SendCodeClickListener. That listener reads code, the entered text and the "type" argument from
 * this dialog, so it gets a usable value only after requestCode has succeeded.
 */
package com.teldatro.inspection.modules.me.agent

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import zenmerix.integrate.utils.getFormattedResString
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 获取验证码的弹窗
 */
class AgentSendCodeDialog : DialogFragment() {

    /**
     * Assigned in bindViews; every later use force-unwraps it, so it must not be read before
     * onCreateDialog has run.
     */
    var sendCodeView: TextView? = null
        private set
    /**
     * Set and shown by SendCodeClickListener when the cash-index request fails with code 20013.
     */
    var realNameDialog: AgentSetRealNameDialog? = null
    // 发送验证码接口返回的手机号
    var code: String = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("CutPasteId")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to a context when the dialog is created.
        val context = this.context!!
        val dialog = Dialog(context, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_agent_send_code)
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window!!
        window.setWindowAnimations(R.style.AnimBottom) //设置弹出动画
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT //设置dialog宽度
        params.gravity = Gravity.CENTER //设置dialog的对齐方式
        window.attributes = params
        bindViews(dialog)
        return dialog
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews(dialog: Dialog) {
        sendCodeView = dialog.findViewById(R.id.tv_send_code)
        val etCode = dialog.findViewById<EditText>(R.id.et_code)
        val tvQuxiao = dialog.findViewById<TextView>(R.id.tv_quxiao)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)

        // Falls back to the built-in title when no "title" argument was passed.
        tvTitle.text = arguments?.getString("title") ?: "请输入验证码"
        // The button starts disabled and grey, so it cannot be tapped while the first automatic
        // request is pending.
        disableSendCode()
        sendCodeView!!.setOnClickListener {
            requestCode()
        }
        requestCode()

        tvQuxiao.setOnClickListener {
            dismiss()
        }

        tvConfirm.setOnClickListener(SendCodeClickListener(this, etCode))
    }


    private fun enableSendCode() {
        sendCodeView!!.isEnabled = true
        sendCodeView!!.setTextColor(context?.getResColor(R.color.textVital)!!)
    }

    private fun disableSendCode() {
        sendCodeView!!.isEnabled = false
        sendCodeView!!.setTextColor(context?.getResColor(R.color.textGray)!!)
    }

    fun requestCode() {
        // This placeholder stays until the success or failure callback replaces it.
        sendCodeView!!.text = "获取中"
        launchWithLifecycle {
            // A missing "type" argument is sent as an empty string.
            val type = arguments?.getString("type") ?: ""
            AgentApi.instance.sendTsyCode(type).request({ entity, _ ->
                withContext(Dispatchers.Main) {
                    code = entity?.phone ?: ""
                    showToast("验证码发送成功")
                    enableSendCode()
                }
                // Runs outside the Main block; the countdown switches to Main itself for each text
                // update.
                authCodeCountDown(sendCodeView!!)
            }, {
                showErrorToast(it.message)
                // On failure the button is re-enabled with the retry text so the user can ask
                // again.
                withContext(Dispatchers.Main) {
                    enableSendCode()
                    sendCodeView!!.setText(R.string.login_get_auth_code_retry)
                }
            })
        }
    }

    private suspend fun authCodeCountDown(sendAuthCodeBtn: TextView) {
        // Post-decrement trace: the check sees 61, leaves 60 and shows 60. Steps continue down to
        // 1, then the check sees 1, leaves 0 and takes the else branch. The next check sees 0 and
        // ends the loop, so 60 numbered steps precede the retry text.
        var authCodeCount = 61

        // The loop also stops early once the fragment is detached, leaving the text as it was last
        // set.
        while (authCodeCount-- > 0 && !this@AgentSendCodeDialog.isDetached) {
            if (authCodeCount > 0) {
                withContext(Dispatchers.Main) {
                    sendAuthCodeBtn.setText(
                        context?.getFormattedResString(
                            R.string.login_been_send_auth_code,
                            authCodeCount
                        )
                    )
                }
            } else {
                withContext(Dispatchers.Main) {
                    enableSendCode()
                    sendAuthCodeBtn.setText(R.string.login_get_auth_code_retry)
                }
            }
            // One-second pause per step, so the countdown lasts about a minute.
            delay(1000)
        }
    }
}
