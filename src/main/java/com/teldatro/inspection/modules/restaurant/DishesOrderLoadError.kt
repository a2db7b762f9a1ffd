/*
 * Error handler for coroutine loads that shows the failed result's message in an error toast.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

val dishesOrderLoadError: suspend CoroutineScope.(e: LoadResult) -> Unit = {  showErrorToast(it.message)}
