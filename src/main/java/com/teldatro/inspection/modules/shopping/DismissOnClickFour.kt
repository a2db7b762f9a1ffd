package com.teldatro.inspection.modules.shopping

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * Holds one dialog and dismisses it each time onBtnClick() runs; no other effect.
 */
class DismissOnClickFour(
    private val dialog: NormalDialog
) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
    }
}
