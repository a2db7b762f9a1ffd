/*
 * Closes whichever dialog reports the click, whatever the button; one shared instance holds no
 * state.
 */
package com.teldatro.inspection.modules.rescue

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
