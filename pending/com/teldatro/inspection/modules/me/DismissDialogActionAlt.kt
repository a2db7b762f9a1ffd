package com.teldatro.inspection.modules.me

import com.flyco.dialog.c.a

/**
 * Dialog button action that only dismisses the dialog it was given.
 */
internal class DismissDialogActionAlt(private val dialog: a) : com.flyco.dialog.a.a {
    override fun a() = dialog.dismiss()
}
