package com.teldatro.inspection.modules.me

import com.flyco.dialog.c.a

/**
 * Action for the first of the two buttons; closing the dialog is all it does.
 */
internal class CancelPendingDialogAction(private val dialog: a) : com.flyco.dialog.a.a {
    override fun a() = dialog.dismiss()
}
