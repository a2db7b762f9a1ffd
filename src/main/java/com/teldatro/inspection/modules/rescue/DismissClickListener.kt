/*
 * Shared stateless dialog button handler that only closes the dialog it is attached to.
 */
package com.teldatro.inspection.modules.rescue

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
