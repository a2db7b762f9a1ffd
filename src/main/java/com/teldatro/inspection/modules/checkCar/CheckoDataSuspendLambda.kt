/*
 * Suspend handler taking a coroutine scope and a load result; it ignores both and returns.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope

private class CheckoDataSuspendLambda : suspend (CoroutineScope, LoadResult) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, item: LoadResult) {
    }
}
