package com.teldatro.inspection.modules.me

private class DismissDialogActionM(val dialog: com.flyco.dialog.c.a): com.flyco.dialog.a.a {

    /**
     * Holds the dialog it closes, so one instance per dialog.
     */
    override fun a() {
        dialog.dismiss()
    }
}
