/*
 * Dismisses the dialog that reported the click, skipping a null dialog, for any button.
 */
package com.teldatro.inspection.modules.order

import android.content.DialogInterface

object DialogDismissClickListener:DialogInterface.OnClickListener{
    override fun onClick(p0: DialogInterface?, p1: Int) { p0?.dismiss() }
}
