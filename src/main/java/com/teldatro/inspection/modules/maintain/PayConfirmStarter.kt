/*
 * Opens PayConfirmActivity for an oil order, letting PayIntentInitializer write the order's
 * payment extras into the intent given to the startActivity block.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.entity.OilOrderEntity
import com.teldatro.inspection.modules.pay.PayConfirmActivity

class PayConfirmStarter(private val activity: MaintainGoodsDetailActivity, private val order: OilOrderEntity?) {
    fun start() {
        activity.startActivity(PayConfirmActivity::class.java) {
            PayIntentInitializer(order).putPayExtras(it)
        }
    }
}
