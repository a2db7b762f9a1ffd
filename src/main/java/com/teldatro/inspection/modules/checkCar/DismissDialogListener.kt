/*
 * Button-click listener that dismisses the dialog it was constructed with.
 */
package com.teldatro.inspection.modules.checkCar

private class DismissDialogListener(private val dialog: com.flyco.dialog.widget.NormalDialog) : com.flyco.dialog.listener.OnBtnClickL {

    override fun onBtnClick() {
        dialog.dismiss()
    }
}
