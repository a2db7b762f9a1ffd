package com.teldatro.inspection.modules

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

internal class DialogDismissListener(private val dialog: NormalDialog) : OnBtnClickL {
    /**
     * Each onBtnClick() callback dismisses the dialog passed to the constructor.
     */
    override fun onBtnClick() {
        dialog.dismiss()
    }
}
