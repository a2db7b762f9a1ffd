/*
 * Passes the message of a failed LoadResult to showErrorToast, inside a coroutine scope.
 */
package com.teldatro.inspection.modules.shopping

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.GetDataFailHandler(e: LoadResult) {
    showErrorToast(e.message)
}
