/*
 * Button listener that only dismisses the NormalDialog it was built with.
 */
package com.teldatro.inspection.modules.me

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

internal class CancelDialogAction(private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() = dialog.dismiss()
}
