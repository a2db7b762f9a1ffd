package com.teldatro.inspection.modules.me

private class DismissDialogAction(val dialog: com.flyco.dialog.c.a): com.flyco.dialog.a.a {

    /**
     * Invoked through the library callback; it only dismisses the held dialog.
     */
    override fun a() {
        dialog.dismiss()
    }
}
