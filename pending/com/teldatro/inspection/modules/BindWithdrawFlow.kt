package com.teldatro.inspection.modules

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Branches on the state returned by isBind; a null entity or any state outside 0 to 3 shows a
 * toast. The receiver must be a BaseActivity, or the casts in state 3 and completion throw.
 */
suspend fun Activity.BindWithdrawFlow() {
    AgentApi.instance.isBind().request(success = { entity, _ ->
        withContext(Dispatchers.Main) {
            when (entity?.state) {
                0 -> {
                    val dialog = com.flyco.dialog.c.a(this@BindWithdrawFlow)

                    dialog.a("提现需要验证手机以保证您的资金安全，是否绑定？")
                    dialog.c(1)
                    dialog.a(2)
                    dialog.a(
                        *intArrayOf(
                            getResColor(R.color.colorAccent), getResColor(R.color.colorAccent)
                        )
                    )
                    dialog.a("否", "是")
                    dialog.c(23f)
                    dialog.b(c.d.a.b.a())
                    dialog.a(c.d.a.c.a())
                    dialog.show()
                    dialog.a(
                        com.flyco.dialog.a.a { dialog.dismiss() },
                        com.flyco.dialog.a.a { dialog.dismiss() }
                    )
                }
                1 -> {
                    (this@BindWithdrawFlow as LifecycleOwner).launchWithLifecycle { }
                }
                2 -> {
                    (this@BindWithdrawFlow as LifecycleOwner).launchWithLifecycle {
                        AgentApi.instance.signAgent().request(
                            success = { _, _ -> }, failure = { showErrorToast(it.message) })
                    }
                }
                3 -> {
                    // Every WebActivity in the stack is finished before the withdraw screen opens.
                    // Walking from the last index down keeps the remaining indices valid if
                    // finishing removes entries.
                    for (index in AppManager.instance.activityStack.size - 1 downTo 0) {
                        if (AppManager.instance.activityStack[index] is WebActivity) {
                            (AppManager.instance.activityStack[index] as Activity).finish()
                        }
                    }
                    (this@BindWithdrawFlow as BaseActivity).startActivity(NewWithdrawCashActivity::class.java)
                }
                else -> {
                    showToastAt("未知状态")
                }
            }

        }
    }, failure = { showErrorToast(it.message) }, completion = { (this@BindWithdrawFlow as BaseActivity).hideTipLoading() })
}
