/*
 * Suspend LoadResult callback that does nothing, so any result passed to it is silently dropped.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope

internal class GetOrderDetailHandler : suspend CoroutineScope.(LoadResult) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, e: LoadResult) = Unit
}
