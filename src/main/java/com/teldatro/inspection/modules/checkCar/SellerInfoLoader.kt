/*
 * Issues the limitDoOrder request for the seller_type in the activity's intent, or -1 if that
 * extra is missing. The handlers receive this loader, which carries the chosen time and timestamp.
 */
package com.teldatro.inspection.modules.checkCar

import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request

internal class SellerInfoLoader(
    val listener: TimeChangeListener,
    val time: String,
    val timestamp: Long
) {
    suspend operator fun invoke() {
        val activity = listener.activity
        MainApi.instance.limitDoOrder(activity.intent.getIntExtra("seller_type", -1)).request(
            SubscribeCarCoroutine(this),
            SellerErrorHandler(this)
        )
    }
}
