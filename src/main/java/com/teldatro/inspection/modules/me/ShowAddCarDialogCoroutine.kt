/*
 * When invoked, it builds an AddCarDialog preloaded with the licence and shows it under the tag
 * "show" through the activity's fragment manager.
 */
package com.teldatro.inspection.modules.me

import com.teldatro.inspection.entity.XingshizhengEnity
import com.teldatro.inspection.modules.setting.AddCarDialog

class ShowAddCarDialogCoroutine(
        private val activity: ChangeCarActivity,
        private val licence: XingshizhengEnity?
){
    operator fun invoke() {
        val dialog = AddCarDialog()
        dialog.setVehicleLicense(licence)
        // The listener gets the same dialog instance so that it can dismiss it on click.
        dialog.setOnClickListener(ConfirmCarDialogClickListener(activity, licence, dialog))
        dialog.show(activity.supportFragmentManager, "show")
    }
}
