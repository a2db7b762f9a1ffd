/*
 * Passes the message of the given LoadResult to showErrorToast, inside a coroutine scope.
 */
package com.teldatro.inspection.modules.shopping

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.PayFailHandler(e: LoadResult) {
    showErrorToast(e.message)
}
