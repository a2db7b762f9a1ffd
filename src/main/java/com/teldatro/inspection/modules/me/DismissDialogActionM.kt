/*
 * Button listener for a NormalDialog that only closes the dialog it holds.
 */
package com.teldatro.inspection.modules.me

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
private class DismissDialogActionM(val dialog: NormalDialog): OnBtnClickL {

    override fun onBtnClick() {
        dialog.dismiss()
    }
}
