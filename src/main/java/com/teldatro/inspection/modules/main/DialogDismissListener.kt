package com.teldatro.inspection.modules.main

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

class DialogDismissListener(
    private val dialog: NormalDialog
): OnBtnClickL {
    /**
     * Each call to onBtnClick() dismisses the dialog given at construction.
     */
    override fun onBtnClick() {
        dialog.dismiss()
    }
}
