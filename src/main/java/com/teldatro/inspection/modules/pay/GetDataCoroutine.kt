/*
 * Fetches what PayConfirmActivity displays, reading bill_type, order_id and seller_id from its
 * intent, where -1 means the extra is absent. Every request takes two callbacks: a success
 * callback that passes the result to one of the activity's show methods, and a failure callback
 * that toasts the error message. The non-9 path sends the bill detail and pay-type requests. It
 * then starts BonusListCoroutine, passing this instance, but only when seller_id is present.
 */
package com.teldatro.inspection.modules.pay

import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope

// outer: PayConfirmActivity
internal class GetDataCoroutine(val activity: PayConfirmActivity) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        // Shared by the result callbacks below
        var counter = 0
        // Bill type 9 only loads the order detail
        if (activity.intent.getIntExtra("bill_type", -1) == 9) {
            MainApi.instance.getEorderDetail(activity.intent.getIntExtra("order_id", -1), 1).request({ order, _ ->
                counter++
                activity.showOrderInfo(order)
            }, { error ->
                counter++
                showErrorToast(error.message)
            })
            // Stops the bill detail, pay-type and bonus loads from also running for type 9.
            return
        }
        // Longitude and latitude are whatever LocationResultListener last stored on the activity
        // at the moment this line runs.
        MainApi.instance.getOrderDetail(activity.intent.getIntExtra("bill_type", -1), activity.intent.getIntExtra("order_id", -1), activity.longitude, activity.latitude).request({ bill, _ ->
            counter++
            activity.showBillInfo(bill)
        }, { error ->
            counter++
            showErrorToast(error.message)
        })
        PaymentApi.instance.payTypes(activity.intent.getIntExtra("bill_type", -1).toString(), activity.intent.getIntExtra("seller_id", -1)).request({ payTypes, _ ->
            counter++
            activity.showPayTypes(payTypes)
        }, { error ->
            counter++
            showErrorToast(error.message)
        })
        if (activity.intent.getIntExtra("seller_id", -1) != -1) {
            // BonusListCoroutine gets this instance so its callbacks can reach activity through
            // it.
            activity.launchWithLifecycle(block = BonusListCoroutine(this))
        }
    }
}
