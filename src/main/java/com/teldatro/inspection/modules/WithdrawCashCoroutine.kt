/*
 * Starts NewWithdrawCashActivity from the given activity, which must be a BaseActivity or the cast
 * throws ClassCastException.
 */
package com.teldatro.inspection.modules

import android.app.Activity
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.modules.me.NewWithdrawCashActivity

class WithdrawCashCoroutine(private val activity: Activity) {
    suspend operator fun invoke() {
        (activity as BaseActivity).startActivity(NewWithdrawCashActivity::class.java)
    }
}
