/*
 * Shows a LoadResult's message as an error toast, callable only from a coroutine.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

suspend fun showInitConfigError(scope: CoroutineScope, item: LoadResult) {
    showErrorToast(item.message)
}
