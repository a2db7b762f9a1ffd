/*
 * Intent-extras callback that fills the payment-confirmation launch: the order number as an Int,
 * the seller id, and fixed bill and type values.
 */
package com.teldatro.inspection.modules.rescue

import android.content.Intent
import com.teldatro.inspection.entity.RescueCreateOrderEntity

internal class PayExtrasInitializer(private val entity: RescueCreateOrderEntity, private val sellerId: Int) {

    fun putPayExtras(intent: Intent) {
        intent.putExtra("bill_type", 7)
        intent.putExtra("order_id", entity.order_sn!!.toInt())
        intent.putExtra("seller_id", sellerId)
        intent.putExtra("type", "pay")
    }
}
