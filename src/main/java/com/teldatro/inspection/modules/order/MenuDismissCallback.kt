/*
 * Closes the given NormalDialog by calling dismiss when its button is clicked.
 */
package com.teldatro.inspection.modules.order

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog

class MenuDismissCallback(private val dialog: NormalDialog):OnBtnClickL {
    override fun onBtnClick() {dialog.dismiss()}
}
