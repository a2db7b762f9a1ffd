package com.teldatro.inspection.modules

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

class DismissDialogListener(
        private val flycoDialog: NormalDialog
) : OnBtnClickL {
    /**
     * Only dismisses flycoDialog; no other action happens when onBtnClick() runs.
     */
    override fun onBtnClick() {
        flycoDialog.dismiss()
    }
}
