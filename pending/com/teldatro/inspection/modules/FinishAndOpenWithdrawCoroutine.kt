package com.teldatro.inspection.modules

import android.app.Activity
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.ActivityStackManager
import zenmerix.integrate.utils.ActivityLauncher
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity

suspend fun finishAndOpenWithdrawCoroutine(activity: BaseActivity) {
    // The top-down pass finishes every WebActivity on the stack, not just the newest one.
    for (i in ActivityStackManager.getInstance().activityStack.indices.reversed()) {
        if (ActivityStackManager.getInstance().activityStack[i] is WebActivity) {
            (ActivityStackManager.getInstance().activityStack[i] as Activity).finish()
        }
    }
    // The passed activity itself stays open.
    ActivityLauncher.startActivity(activity, NewWithdrawCashActivity::class.java)
}
