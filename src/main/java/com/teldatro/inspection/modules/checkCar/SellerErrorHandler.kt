/*
 * Error callback for the seller request: it switches to the main thread and passes the loader and
 * the LoadResult to HandleActionCoroutine.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SellerErrorHandler(private val loader: SellerInfoLoader) :
    suspend CoroutineScope.(LoadResult) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, it: LoadResult) {
        withContext(Dispatchers.Main) {
            HandleActionCoroutine(loader, it)()
        }
    }
}
