/*
 * Switches to the main dispatcher and invokes a ButtonStateHandler built from the parent's
 * activity and the given LoadResult.
 */
package com.teldatro.inspection.modules.main

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdvertResultHandler(val parent: InitConfigCoroutine) {
    // Handles the failed advert request on the main thread.
    suspend fun invokeSuspend(scope: CoroutineScope, advert: LoadResult) {
        withContext(Dispatchers.Main) {
            // A new handler is created and invoked on each call, so no state carries between
            // results.
            ButtonStateHandler(parent.activity, advert)()
        }
    }
}
