/*
 * Applies a load result to the order detail screen on the main dispatcher by delegating to
 * ApplyLoadStateCoroutine.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.net.LoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchStateCoroutine(
    private val activity: OrderDetailActivity,
) {
    suspend operator fun invoke(scope: CoroutineScope, loadResult: LoadResult) {
        // withContext suspends the caller until the callback has been shown on the main
        // dispatcher.
        withContext(Dispatchers.Main) {
            ApplyLoadStateCoroutine(activity, loadResult)()
        }
    }
}
