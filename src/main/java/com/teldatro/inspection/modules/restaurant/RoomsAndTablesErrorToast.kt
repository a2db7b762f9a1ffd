/*
 * Suspending handler that turns a LoadResult into an error toast showing its message.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

suspend fun showRoomsAndTablesError(scope: CoroutineScope, item: LoadResult) {
    showErrorToast(item.message)
}
