/*
 * Dialog click listener that dismisses the dialog no matter which button was pressed.
 */
package com.teldatro.inspection.modules.fuel

import android.content.DialogInterface

internal class DismissOnClickListener private constructor() : DialogInterface.OnClickListener {
    companion object {
        /**
         * Sole instance, since the constructor is private.
         */
        val instance = DismissOnClickListener()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
