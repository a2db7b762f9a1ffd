package com.teldatro.inspection.modules.fuel

/**
 * Listener whose a() dismisses the dialog passed in at construction.
 */
internal class DismissDialogCallback(private val dialog: com.flyco.dialog.c.a) : com.flyco.dialog.a.a {
    override fun a() = dialog.dismiss()
}
