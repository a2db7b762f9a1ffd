/*
 * A dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package com.teldatro.inspection.modules.account

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener
{
    override fun onClick(dialog: DialogInterface, which: Int)
    {
        dialog.dismiss()
    }
}
