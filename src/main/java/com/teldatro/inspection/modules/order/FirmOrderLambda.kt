/*
 * Suspending failure callback for confirming an order, showing the failed load result's message as
 * an error toast.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

/**
 * Lambda: 确认订单失败回调
 */
internal class FirmOrderLambda : suspend (CoroutineScope, LoadResult) -> Unit {
    override suspend fun invoke(receiver: CoroutineScope, e: LoadResult) {
        showErrorToast(e.message)
    }
}
