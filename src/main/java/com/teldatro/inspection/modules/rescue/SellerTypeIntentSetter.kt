/*
 * Puts seller_type 7 into the intent it receives, then closes the dialog held since construction.
 */
package com.teldatro.inspection.modules.rescue

import android.content.DialogInterface
import android.content.Intent

internal class SellerTypeIntentSetter(private val dialog: DialogInterface) : Function1<android.content.Intent, Unit> {
    override fun invoke(intent: Intent) {
        intent.putExtra("seller_type", 7)
        dialog.dismiss()
    }
}
