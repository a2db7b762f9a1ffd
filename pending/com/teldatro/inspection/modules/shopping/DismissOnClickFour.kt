package com.teldatro.inspection.modules.shopping

import com.flyco.dialog.c.a

/**
 * Holds one dialog and dismisses it each time a() runs; no other effect.
 */
class DismissOnClickFour(
    private val dialog: a
) : com.flyco.dialog.a.a {
    override fun a() {
        dialog.dismiss()
    }
}
