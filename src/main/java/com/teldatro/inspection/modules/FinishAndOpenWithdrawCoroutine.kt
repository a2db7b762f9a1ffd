/*
 * Closes every WebActivity on the app's activity stack, then starts NewWithdrawCashActivity from
 * the given activity.
 */
package com.teldatro.inspection.modules

import android.app.Activity
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity

suspend fun finishAndOpenWithdrawCoroutine(activity: BaseActivity) {
    // Visits indices from last to first, and type-checks each entry before the cast so that only
    // WebActivity instances are finished.
    for (i in AppManager.instance.activityStack.indices.reversed()) {
        if (AppManager.instance.activityStack[i] is WebActivity) {
            (AppManager.instance.activityStack[i] as Activity).finish()
        }
    }
    activity.startActivity(NewWithdrawCashActivity::class.java)
}
