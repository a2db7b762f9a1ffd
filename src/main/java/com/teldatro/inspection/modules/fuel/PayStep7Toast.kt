/*
 * Object form of a suspend CoroutineScope.(LoadResult) -> Unit lambda; it passes the LoadResult's
 * message to showErrorToast and ignores the scope.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

internal class PayStep7Toast : suspend CoroutineScope.(LoadResult) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, e: LoadResult) {
        showErrorToast(e.message)
    }
}
