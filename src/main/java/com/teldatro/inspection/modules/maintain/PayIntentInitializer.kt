/*
 * Writes fixed payment extras plus the order and seller ids, converted to Int, into an intent; a
 * null order or id leaves those extras null.
 */
package com.teldatro.inspection.modules.maintain

import android.content.Intent
import com.teldatro.inspection.entity.OilOrderEntity

class PayIntentInitializer(private val order: OilOrderEntity?) {
    fun putPayExtras(intent: Intent) {
        intent.putExtra("bill_type", 2)
        intent.putExtra("order_id", order?.order_id?.toInt())
        intent.putExtra("seller_id", order?.seller_id?.toInt())
        intent.putExtra("type", "pay")
    }
}
