/*
 * Checks the account's bind state through AgentApi.isBind and reacts on the main thread by the
 * returned state code: a two-button dialog, a lifecycle-scoped signAgent call, or closing web
 * screens and opening the withdraw screen. Request failures show an error toast, and the loading
 * tip is hidden in the request's onFinally callback.
 */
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
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The receiver must be a BaseActivity (for hideTipLoading and startActivity) and a LifecycleOwner
 * (for states 1 and 2), or the casts below throw ClassCastException.
 */
suspend fun Activity.BindWithdrawFlow() {
    AgentApi.instance.isBind().request(onSuccess = { entity, _ ->
        withContext(Dispatchers.Main) {
            // A null entity gives a null state, which falls through to the else branch like any
            // code other than 0 to 3.
            when (entity?.state) {
                0 -> {
                    // Only state 0 builds this dialog, using the receiver activity as its context;
                    // its two buttons are "否" and "是", in that order.
                    val dialog = NormalDialog(this@BindWithdrawFlow)

                    dialog.content("提现需要验证手机以保证您的资金安全，是否绑定？")
                    dialog.style(1)
                    dialog.btnNum(2)
                    dialog.btnTextColor(
                        *intArrayOf(
                            getResColor(R.color.colorAccent), getResColor(R.color.colorAccent)
                        )
                    )
                    dialog.btnText("否", "是")
                    dialog.titleTextSize(23f)
                    dialog.showAnim(BounceTopEnter())
                    dialog.dismissAnim(SlideBottomExit())
                    dialog.show()
                    dialog.setOnBtnClickL(
                        OnBtnClickL { dialog.dismiss() },
                        OnBtnClickL { dialog.dismiss() }
                    )
                }
                1 -> {
                    (this@BindWithdrawFlow as LifecycleOwner).launchWithLifecycle { }
                }
                2 -> {
                    (this@BindWithdrawFlow as LifecycleOwner).launchWithLifecycle {
                        // The signAgent result is ignored on success; a failure shows its message
                        // as an error toast.
                        AgentApi.instance.signAgent().request(
                            onSuccess = { _, _ -> }, onFailure = { showErrorToast(it.message) })
                    }
                }
                3 -> {
                    // The walk runs from the top of the stack (index size - 1) down to 0, and
                    // finishes every WebActivity before the withdraw screen opens.
                    for (index in AppManager.instance.activityStack.size - 1 downTo 0) {
                        if (AppManager.instance.activityStack[index] is WebActivity) {
                            (AppManager.instance.activityStack[index] as Activity).finish()
                        }
                    }
                    (this@BindWithdrawFlow as BaseActivity).startActivity(NewWithdrawCashActivity::class.java)
                }
                else -> {
                    // Any other state code, or a null entity, ends in a toast.
                    showToastAt("未知状态")
                }
            }

        }
    }, onFailure = { showErrorToast(it.message) }, onFinally = { (this@BindWithdrawFlow as BaseActivity).hideTipLoading() })
}
