package com.teldatro.inspection.modules.checkCar

/**
 * Keeps the dialog it was built with so the callback dismisses that same instance.
 */
private class DismissDialogListener(private val dialog: com.flyco.dialog.c.a) : com.flyco.dialog.a.a {

    override fun a() {
        dialog.dismiss()
    }
}
