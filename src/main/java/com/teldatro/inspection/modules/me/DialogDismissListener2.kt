/*
 * Button click listener that closes the NormalDialog it was built with.
 */
package com.teldatro.inspection.modules.me

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

/**
 * Each instance is bound to one dialog instance.
 */
internal class DialogDismissListener2(private val dialog: NormalDialog) : OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
    }
}
