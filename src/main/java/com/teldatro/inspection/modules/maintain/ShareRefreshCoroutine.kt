/*
 * Handles a successful join response by reloading the activity on the main thread, whatever data
 * or code came back.
 */
package com.teldatro.inspection.modules.maintain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShareRefreshCoroutine(val complete: ShareCompleteCoroutine) {
    suspend operator fun invoke(scope: CoroutineScope, response: Any?, code: Int?) {
        // reloadData starts a lifecycle-bound launch on the activity, so it is called from the
        // main dispatcher.
        withContext(Dispatchers.Main) {
            ShareReloadCoroutine(this@ShareRefreshCoroutine)()
        }
    }
}
