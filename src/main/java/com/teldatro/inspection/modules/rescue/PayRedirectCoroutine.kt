/*
 * Success callback for create-order that opens PayConfirmActivity for the new order, using the
 * seller id of the rescue type currently selected in the adapter.
 */
package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.entity.RescueCreateOrderEntity
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import kotlinx.coroutines.CoroutineScope

internal class PayRedirectCoroutine(private val coroutine: CreateOrderCoroutine) {

    suspend fun newPayCoroutine(it: CoroutineScope, entity1: RescueCreateOrderEntity?, code: Int?) {
        coroutine.task.activity.also { activity ->
            if (entity1 != null && entity1.order_sn?.toIntOrNull() != null) {
                // A missing or non-numeric seller_id becomes -1, e.g. null gives "" and then -1.
                val sellerId = activity.typeAdapter.data[activity.typeAdapter.getSelectedIndex()].seller_id ?: ""
                activity.startActivity(PayConfirmActivity::class.java, 0, PayExtrasInitializer(entity1, sellerId.toIntOrNull() ?: -1)::putPayExtras)
            }
        }
    }
}
