package com.teldatro.inspection.modules.wash

import android.content.Intent
import com.teldatro.inspection.entity.OilOrderEntity

/**
 * Puts the extras the pay page needs for a wash order.
 */
class PayIntentExtras(private val entity: OilOrderEntity?) : Function1<Intent, Unit> {

    override fun invoke(intent: Intent) {

        intent.putExtra("bill_type", 6)
        // Ids arrive as strings, and parseInt throws on non-numeric text; a null entity or id
        // leaves the extra null.
        intent.putExtra("order_id", entity?.order_id?.let { Integer.parseInt(it) })
        intent.putExtra("seller_id", entity?.seller_id?.let { Integer.parseInt(it) })
        intent.putExtra("type", "pay")

    }

}
