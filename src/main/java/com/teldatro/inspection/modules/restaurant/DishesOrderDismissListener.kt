/*
 * A shared dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.teldatro.inspection.modules.restaurant

import android.content.DialogInterface

internal object DishesOrderDismissListener : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
