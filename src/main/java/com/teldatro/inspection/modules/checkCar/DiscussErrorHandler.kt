/*
 * Error callback for a comment page request: it switches to the main thread and passes the
 * LoadResult, together with this handler, to DiscussErrorUpdater.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DiscussErrorHandler(val loader: DiscussLoader) :
    suspend CoroutineScope.(LoadResult) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, it: LoadResult) {
        withContext(Dispatchers.Main) {
            DiscussErrorUpdater(this@DiscussErrorHandler, it)()
        }
    }
}
