/*
 * Closes the given alert dialog whenever the view it is attached to is clicked.
 */
package com.teldatro.inspection.modules.rescue

import android.view.View
import androidx.appcompat.app.AlertDialog

internal class DismissAlertClickListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
