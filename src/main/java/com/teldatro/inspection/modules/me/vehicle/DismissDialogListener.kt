/*
 * Shared dialog click listener that dismisses the dialog it was clicked on, whatever the button.
 */
package com.teldatro.inspection.modules.me.vehicle

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
