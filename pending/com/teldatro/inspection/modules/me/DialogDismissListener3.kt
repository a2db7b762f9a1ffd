package com.teldatro.inspection.modules.me

import com.flyco.dialog.c.a
import com.flyco.dialog.listener.OnBtnClickL

internal class DialogDismissListener3(private val dialog: a) : OnBtnClickL {
    /**
     * This only closes the dialog.
     */
    override fun onBtnClick() {
        dialog.dismiss()
    }
}
