/*
 * Runs an Alipay payment through the SDK's PayTask on an IO coroutine and turns the returned
 * status map into either navigation or a toast. Only the "9000" status navigates, and the caller's
 * type picks the route: agent purchases record the agent type and branch on real-name status,
 * while pay and wallet open the payment result screen. Every other status shows a fixed message,
 * with the result's memo and then a default text as fallbacks.
 */
package com.teldatro.inspection.utils.pay.alipay

import android.app.Activity
import zenmerix.integrate.utils.showToast
import zenmerix.integrate.utils.startActivity
import com.alipay.sdk.app.PayTask
import com.teldatro.inspection.entity.AgentTypePref
import com.teldatro.inspection.entity.RealNameStatus
import com.teldatro.inspection.modules.me.agent.AgentSigningActivity
import com.teldatro.inspection.modules.pay.PayResultActivity
import com.teldatro.inspection.modules.setting.RealNameCertificationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AliPay(val activity: Activity) {

    fun pay(body: String, type: String) {
        // payV2 blocks, so it runs off the main thread; navigation switches back to Main
        GlobalScope.launch(Dispatchers.IO) {
            val pay = PayTask(activity)
            val result = pay.payV2(body, true)

            // The status is looked up as a string key in the result map, so a missing key falls
            // through to the else branch.
            when (result["resultStatus"]) {
                "9000" -> {
                    withContext(Dispatchers.Main) {
                        // A type other than agent, pay or wallet matches no branch, so the user
                        // stays on the current screen.
                        when (type) {
                            "agent" -> {
                                AgentTypePref.setValue(1)
                                // A real-name status of 0 opens certification with type agent in
                                // the intent. Any other value goes straight to agent signing.
                                if (RealNameStatus.getValue() == 0) {
                                    activity.startActivity(RealNameCertificationActivity::class.java) {
                                        it.putExtra("type", "agent")
                                    }
                                } else {
                                    activity.startActivity(AgentSigningActivity::class.java)
                                }
                                activity.finish()
                            }
                            "pay" -> {
                                activity.startActivity(PayResultActivity::class.java)
                                activity.finish()
                            }
                            "wallet" -> {
                                activity.startActivity(PayResultActivity::class.java)
                                // Unlike pay, wallet leaves the activity through back handling
                                // instead of finish().
                                activity.onBackPressed()
                            }
                        }
                    }
                }

                "8000" -> showToast("正在处理中")
                "4000" -> showToast("购买失败")
                "5000" -> showToast("购买失败")
                "6001" -> showToast("购买取消")
                "6002" -> showToast("网络链接异常")
                "6004" -> showToast("正在处理中")
                else -> showToast(result["memo"] ?: "未知异常")
            }
        }
    }

}
