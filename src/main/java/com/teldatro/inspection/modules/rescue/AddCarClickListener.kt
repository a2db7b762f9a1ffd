/*
 * Dialog button handler that opens AddCarActivity627 from the rescue screen, passing a callback
 * that fills the launch intent and closes the dialog.
 */
package com.teldatro.inspection.modules.rescue

import android.content.DialogInterface
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.modules.me.AddCarActivity627

internal class AddCarClickListener(private val activity: RescueActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.startActivity(AddCarActivity627::class.java, 0, AddCarExtrasInitializer(dialog)::putExtrasAndDismiss)
    }
}
