/*
 * Shows a bottom-styled dialog that collects a real name and an ID number, then sends them with
 * AgentApi.setRealName and, only if that succeeds, calls signAgent. A successful sign opens a web
 * page at the returned URL, error code 20326 opens NewWithdrawCashActivity instead, and other
 * errors show a toast. The host activity must be a BaseActivity, which supplies the loading
 * indicator and the lifecycle-bound coroutine.
 */
package com.teldatro.inspection.modules.me.agent

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity
import com.teldatro.inspection.modules.startWebActivity
import zenmerix.integrate.utils.startActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AgentSetRealNameDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        val dialog = Dialog(context!!, R.style.BottomDialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_agent_set_real_name)
        // Taps outside do not close the dialog, so the cancel button or a success path normally
        // ends it.
        dialog.setCanceledOnTouchOutside(false)
        val window = dialog.window!!
        window.run {
            setWindowAnimations(R.style.AnimBottom)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = attributes
            // Full width and centered vertically, while AnimBottom drives the enter and exit
            // animation.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            attributes = lp
        }
        bindViews(dialog)
        return dialog
    }

    private fun bindViews(dialog: Dialog) {
        val editName = dialog.findViewById<EditText>(R.id.edit_name)
        val editIdcode = dialog.findViewById<EditText>(R.id.edit_idcode)
        val tvCancel = dialog.findViewById<TextView>(R.id.tv_quxiao)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_queding)
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)

        // The title comes from the "title" argument, with a default text when the argument or the
        // bundle is missing.
        tvTitle.text = arguments?.getString("title") ?: "请填写您的信息"
        tvCancel.setOnClickListener { dismiss() }
        tvConfirm.setOnClickListener {
            // Only emptiness is checked, and the first empty field stops the submit with its own
            // toast.
            if (editName.text.toString().isEmpty()) {
                showToastAt("请填写您的真实姓名")
                return@setOnClickListener
            }
            if (editIdcode.text.toString().isEmpty()) {
                showToastAt("请填写您的身份证号")
                return@setOnClickListener
            }
            (activity as BaseActivity).apply {
                showTipLoading()
                launchWithLifecycle {
                    // The name and ID are read from the fields again here, at the moment the click
                    // is handled.
                    AgentApi.instance
                        .setRealName(editName.text.toString(), editIdcode.text.toString())
                        .request({ _, _ ->
                            AgentApi.instance.signAgent().request({ entity, _ ->
                                withContext(Dispatchers.Main) {
                                    // A null entity or URL passes an empty string to
                                    // startWebActivity.
                                    startWebActivity(entity?.url ?: "")
                                    dismiss()
                                }
                            }, {
                                // This error code opens the withdrawal screen instead of showing a message
                                if (it.code == 20326) {
                                    // Each path that starts a screen also closes the dialog, and
                                    // that work runs on the main dispatcher.
                                    withContext(Dispatchers.Main) {
                                        startActivity(NewWithdrawCashActivity::class.java)
                                        dismiss()
                                    }
                                } else
                                    showErrorToast(it.message)
                            })
                        }, {
                            // Failure of the first step shows its message, and signAgent is never
                            // called.
                            showErrorToast(it.message)
                        }, {
                            // The loading tip shown before the launch is hidden by this third
                            // callback to request.
                            hideTipLoading()
                        })
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
