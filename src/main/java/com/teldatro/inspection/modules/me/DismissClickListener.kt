/*
 * Dialog click handler that dismisses the dialog whichever button was pressed; one instance is
 * shared everywhere.
 */
package com.teldatro.inspection.modules.me

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
