package com.teldatro.inspection.modules.order

/**
 * Dismisses the dialog it was built with each time a() is called.
 */
class ConfirmDialogDismissCallback(private val dialog: com.flyco.dialog.c.a):com.flyco.dialog.a.a {
    override fun a() {dialog.dismiss()}
}
