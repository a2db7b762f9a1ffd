/*
 * Suspending failure callback for cancelling an order: it receives a coroutine scope and the
 * failed load result and shows that result's message as an error toast.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

/**
 * Lambda: 取消订单失败回调
 */
internal class CancelRestaurantOrderLambda : suspend (CoroutineScope, LoadResult) -> Unit {
    override suspend fun invoke(receiver: CoroutineScope, e: LoadResult) {
        showErrorToast(e.message)
    }
}
