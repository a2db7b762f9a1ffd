/*
 * Reads a string from TokenPref and passes it to ErrorToast.show, but only when the value is
 * neither null nor empty.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.ErrorToast
import com.teldatro.inspection.entity.TokenPref

@Suppress("unused")
private object MainMeFragmentShowNonEmptyMessage : () -> Unit {

    override fun invoke() {
        val msg = TokenPref.getValue("")
        if (!msg.isNullOrEmpty()) {
            ErrorToast.show(msg)
        }
    }

}
