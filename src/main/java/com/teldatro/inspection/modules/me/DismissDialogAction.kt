/*
 * Button listener that only dismisses the NormalDialog passed to its constructor.
 */
package com.teldatro.inspection.modules.me

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

internal class DismissDialogAction(private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() = dialog.dismiss()
}
