/*
 * Platform dialog click listener that closes the dialog whichever button was pressed.
 */
package com.teldatro.inspection.modules.me

import android.content.DialogInterface

private object DismissDialogListener: DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
