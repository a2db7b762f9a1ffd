/*
 * Stateless dialog button listener that closes its dialog whichever button was pressed.
 */
package com.teldatro.inspection.modules.me.vehicle

import android.content.DialogInterface

/**
 * 按钮回调
 *
 */
internal object FourthDismissListener : DialogInterface.OnClickListener {
    
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
