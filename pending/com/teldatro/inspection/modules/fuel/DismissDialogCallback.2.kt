package com.teldatro.inspection.modules.fuel

internal class DismissDialogCallback(
    private val dialog: com.flyco.dialog.c.a
) : com.flyco.dialog.a.a {
    /**
     * Only dismisses the dialog passed in at construction, nothing else.
     */
    override fun a() {
        dialog.dismiss()
    }
}
