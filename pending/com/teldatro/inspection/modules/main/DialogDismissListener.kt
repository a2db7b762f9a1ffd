package com.teldatro.inspection.modules.main

class DialogDismissListener(
    private val dialog: com.flyco.dialog.c.a
): com.flyco.dialog.a.a {
    /**
     * Each call to a() dismisses the dialog given at construction.
     */
    override fun a() {
        dialog.dismiss()
    }
}
