package com.teldatro.inspection.modules

internal class DialogDismissListener(private val dialog: com.flyco.dialog.c.a) : com.flyco.dialog.a.a {
    /**
     * Each a() callback dismisses the dialog passed to the constructor.
     */
    override fun a() {
        dialog.dismiss()
    }
}
