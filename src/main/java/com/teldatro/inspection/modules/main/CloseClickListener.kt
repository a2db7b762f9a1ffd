/*
 * Click listener that dismisses the dialog it was given, whichever view is clicked.
 */
package com.teldatro.inspection.modules.main

import android.app.Dialog
import android.view.View

class CloseClickListener internal constructor(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
