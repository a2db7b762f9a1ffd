/*
 * A no-argument action that reads a string from TokenPref and shows it with ErrorToast.
 */
package com.teldatro.inspection.modules.main.fragment

import com.teldatro.inspection.entity.TokenPref
import zenmerix.integrate.utils.ErrorToast

internal object ShowNonEmptyMessage : () -> Unit {
    override fun invoke() {
        showIfNotEmpty()
    }

    private fun showIfNotEmpty() {
        // A null value returns here, and an empty string is skipped below.
        val msg = TokenPref.getValue("") as String? ?: return
        if (msg.isNotEmpty()) ErrorToast.show(msg)
    }
}
