/*
 * Dialog button listener, reached through one shared instance, that closes the dialog whichever
 * button was pressed.
 */
package com.teldatro.inspection.modules.main.fragment

import android.content.DialogInterface

internal class DismissDialogListener : DialogInterface.OnClickListener {
    companion object {
        val instance = DismissDialogListener()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
