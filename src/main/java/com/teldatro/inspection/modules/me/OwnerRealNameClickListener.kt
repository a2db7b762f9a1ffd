/*
 * On tap, opens CarRealNameModdleActivity for a result with request code 109 and extra type
 * "zheng", then dismisses the dialog. Used when plates match.
 */
package com.teldatro.inspection.modules.me

import android.view.View
import zenmerix.integrate.utils.startActivityForResult
import com.teldatro.inspection.modules.setting.AddCarDialog

internal class OwnerRealNameClickListener(val coroutine: ChangeCarCoroutine, val dialog: AddCarDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        coroutine.activity.startActivityForResult(CarRealNameModdleActivity::class.java, 109) {
            it.putExtra("type", "zheng")
        }
        dialog.dismiss()
    }
}
