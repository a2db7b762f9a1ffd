/*
 * Button listener that dismisses the NormalDialog it was constructed with when clicked.
 */
package com.teldatro.inspection.modules.fuel

internal class DismissDialogCallback(
    private val dialog: com.flyco.dialog.widget.NormalDialog
) : com.flyco.dialog.listener.OnBtnClickL {
    override fun onBtnClick() {
        dialog.dismiss()
    }
}
