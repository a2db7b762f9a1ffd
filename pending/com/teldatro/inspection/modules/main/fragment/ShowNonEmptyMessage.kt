package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.ErrorToast
import com.teldatro.inspection.entity.StringPref

internal object ShowNonEmptyMessage : () -> Unit {
    override fun invoke() {
        showIfNotEmpty()
    }

    private fun showIfNotEmpty() {
        // A null stored message returns early, and an empty one shows no toast.
        val msg = StringPref.MESSAGE.getValue("") as String? ?: return
        if (msg.isNotEmpty()) ErrorToast.show(msg)
    }
}
