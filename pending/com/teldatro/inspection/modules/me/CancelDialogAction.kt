package com.teldatro.inspection.modules.me

import com.flyco.dialog.c.a

/**
 * Sole action of the one-button notice; it only closes the dialog.
 */
internal class CancelDialogAction(private val dialog: a) : com.flyco.dialog.a.a {
    override fun a() = dialog.dismiss()
}
