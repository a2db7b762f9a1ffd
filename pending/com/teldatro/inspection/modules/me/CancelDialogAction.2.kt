package com.teldatro.inspection.modules.me

/**
 * The only button action on the mismatch notice. It only dismisses that dialog.
 */
internal class CancelDialogAction(val builder: com.flyco.dialog.c.a) : com.flyco.dialog.a.a {
    override fun a() {
           builder.dismiss()
    }
}
