/*
 * Cancel-button listener for the two-button mismatch dialog; it only dismisses that dialog.
 */
package com.teldatro.inspection.modules.me

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

internal class CancelPendingDialogAction(private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() = dialog.dismiss()
}
