package com.teldatro.inspection.modules

class DismissDialogListener(
        private val flycoDialog: com.flyco.dialog.c.a
) : com.flyco.dialog.a.a {
    /**
     * Only dismisses flycoDialog; no other action happens when a() runs.
     */
    override fun a() {
        flycoDialog.dismiss()
    }
}
