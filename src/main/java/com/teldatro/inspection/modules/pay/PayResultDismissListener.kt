/*
 * Closes the given dialog on any click, whichever view was tapped.
 */
package com.teldatro.inspection.modules.pay

import android.app.Dialog
import android.view.View

class PayResultDismissListener(
  private val dialog: Dialog
) : View.OnClickListener {
  override fun onClick(v: View?) {
    dialog.dismiss()
  }
}
