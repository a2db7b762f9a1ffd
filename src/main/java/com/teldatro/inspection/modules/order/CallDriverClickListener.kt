/*
 * Handles a tap by reading the driver phone from the order detail and starting the dial intent
 * from the given activity, or showing an error toast when no number is available.
 */
package com.teldatro.inspection.modules.order

import android.app.Activity
import android.view.View
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.dialNumber
import com.teldatro.inspection.entity.OrderDetailEntity

/**
 * Lambda: 点击联系司机拨打电话
 */
internal class CallDriverClickListener(
    private val entity: OrderDetailEntity?,
    private val activity: Activity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val phone = entity?.driver_phone
        // A null entity, a null phone and an empty phone all take the error-toast branch.
        if (!phone.isNullOrEmpty()) {
            activity.startActivity(dialNumber(phone, true))
        } else {
            ErrorToast.show("司机电话错误")
        }
    }
}
