/*
 * Opens the fee rules web page on the top activity when tapped, then dismisses the result dialog
 * and finishes that activity.
 */
package com.teldatro.inspection.modules.pay

import android.app.Dialog
import android.view.View

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import com.teldatro.inspection.modules.startWebActivity

class PayResultFeeRulesListener(
  private val dialog: Dialog,
) : View.OnClickListener {
  override fun onClick(v: View?) {
    // If the top activity is not a BaseActivity, the tap does nothing and the dialog stays open.
    if (AppManager.instance.activityTop is BaseActivity) {
      startWebActivity(
        AppManager.instance.activityTop as BaseActivity,
        "https://api.app.example/h5/jcj.html",
        "什么是检车金"
      )
      dialog.dismiss()
      AppManager.instance.activityTop.finish()
    }
  }
}
