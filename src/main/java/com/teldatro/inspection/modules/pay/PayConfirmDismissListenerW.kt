/*
 * A flyco NormalDialog button callback that only dismisses the dialog it was built with.
 */
package com.teldatro.inspection.modules.pay

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

class PayConfirmDismissListenerW(
  private val dialog: NormalDialog
) : OnBtnClickL {
  override fun onBtnClick() {
    dialog.dismiss()
  }
}
