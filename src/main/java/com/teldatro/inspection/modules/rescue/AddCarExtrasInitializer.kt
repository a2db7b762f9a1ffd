/*
 * Intent-extras callback for the add-car launch: sets seller_type to 7, then dismisses the dialog
 * it holds.
 */
package com.teldatro.inspection.modules.rescue

import android.content.DialogInterface
import android.content.Intent

internal class AddCarExtrasInitializer(private val dialog: DialogInterface) {

    fun putExtrasAndDismiss(intent: Intent) {
        intent.putExtra("seller_type", 7)
        dialog.dismiss()
    }
}
