/*
 * Suspend handler that passes a load result's message to showErrorToast; the coroutine scope
 * argument goes unused.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

private class ShowMessageSuspendLambda : suspend (CoroutineScope, LoadResult) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, item: LoadResult) {
        showErrorToast(item.message)
    }
}
