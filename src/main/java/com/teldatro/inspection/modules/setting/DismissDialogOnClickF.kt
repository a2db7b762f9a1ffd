/*
 * Listener that only dismisses the NormalDialog passed to its constructor when the button fires.
 */
package com.teldatro.inspection.modules.setting

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

internal class DismissDialogOnClickF(private val dialog: NormalDialog) : OnBtnClickL {
  override fun onBtnClick() {
    dialog.dismiss()
  }
}
