/*
 * Handles the dialog's confirm tap by sending its stored phone and the entered code to one of two
 * agent flows, chosen by the "type" argument. Type "9" chains bindAgent, cashIndex and signAgent,
 * each started from the previous call's success lambda. Any other type calls untieAgent, then
 * opens the phone-change screen. A loading tip shown first is hidden by the third lambda of
 * bindAgent or untieAgent.
 */
package com.teldatro.inspection.modules.me.agent

import android.view.View
import android.widget.EditText
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity
import com.teldatro.inspection.modules.setting.ChangePhoneActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendCodeClickListener(private val dialog: AgentSendCodeDialog, private val text: EditText) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // The cast throws if the dialog's activity is not a BaseActivity.
        val activity = dialog.activity as BaseActivity
        activity.showTipLoading()
        activity.launchWithLifecycle {
            // Any other value, including a missing argument, takes the untie path.
            if (dialog.arguments?.getString("type") == "9") {
                AgentApi.instance.bindAgent(
                    dialog.code,
                    text.text.toString()
                ).request({ _, _ ->
                    AgentApi.instance.cashIndex().request({ _, _ ->
                        AgentApi.instance.signAgent().request({ entity, _ ->
                            withContext(Dispatchers.Main) {
                                // An empty url is passed when the response has none.
                                activity.startWebActivity(entity?.url ?: "")
                                dialog.dismiss()
                            }
                        }, {
                            // Error 20326 opens NewWithdrawCashActivity and dismisses the dialog
                            // instead of showing the error.
                            if (it.code == 20326) {
                                withContext(Dispatchers.Main) {
                                    activity.startActivity(NewWithdrawCashActivity::class.java)
                                    dialog.dismiss()
                                }
                            } else {
                                showErrorToast(it.message)
                            }
                        })
                    }, {
                        showErrorToast(it.message)
                        withContext(Dispatchers.Main) {
                            dialog.dismiss()
                            // Every failure here shows the toast and dismisses; only 20013 also
                            // opens the real-name dialog, stored on the dismissed dialog.
                            if (it.code == 20013) {
                                dialog.realNameDialog = AgentSetRealNameDialog()
                                dialog.realNameDialog!!.show(
                                    activity.supportFragmentManager,
                                    "show"
                                )
                            }
                        }
                    })
                }, {
                    showErrorToast(it.message)
                }, {
                    // The nested cashIndex and signAgent calls pass no third lambda, so this is
                    // the only loading-tip hide on this path.
                    activity.hideTipLoading()
                })
            } else {
                AgentApi.instance.untieAgent(
                    dialog.code,
                    text.text.toString()
                ).request({ _, _ ->
                    withContext(Dispatchers.Main) {
                        dialog.dismiss()
                        activity.startActivity(ChangePhoneActivity::class.java)
                    }
                }, {
                    showErrorToast(it.message)
                }, {
                    activity.hideTipLoading()
                })
            }
        }
    }
}
