package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.result.LoadError
import kotlinx.coroutines.CoroutineScope

/**
 * Swallows load errors entirely: nothing is shown to the user.
 */
internal class GetOrderDetailHandler : suspend CoroutineScope.(LoadError) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, e: LoadError) = Unit
}
