/*
 * Turns a tap into a dial intent for the entity's driver_phone, launched through the owning
 * activity.
 */
package com.teldatro.inspection.modules.order

import android.view.View
import zenmerix.integrate.utils.ErrorToast
import zenmerix.integrate.utils.dialNumber
import com.teldatro.inspection.entity.OrderDetailEntity

class DriverPhoneClickListener(
    private val activity: OrderDetailActivity,
    private val entity: OrderDetailEntity?
) : View.OnClickListener {
    override fun onClick(v: View) {
        val phone = entity?.driver_phone
        // A null entity, a missing phone or an empty string all take the error-toast branch.
        if (!phone.isNullOrEmpty()) {
            activity.startActivity(phone.dialNumber(true))
        } else {
            ErrorToast.show("司机电话错误")
        }
    }
}
