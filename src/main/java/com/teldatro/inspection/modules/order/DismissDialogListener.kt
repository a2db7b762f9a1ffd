/*
 * Shared singleton dialog button listener that dismisses its dialog whichever button was pressed.
 */
package com.teldatro.inspection.modules.order

import android.content.DialogInterface

/**
 * Lambda: 点击时关闭弹窗
 */
internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
