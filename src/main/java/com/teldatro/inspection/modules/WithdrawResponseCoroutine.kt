/*
 * Handles a failed load result like responseHandlerCoroutine, except that code 20326 closes the
 * open web screens and opens the withdraw screen on the main dispatcher.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun withdrawResponseCoroutine(activity: BaseActivity, response: LoadResult) {
    if (20326 == response.code) {
        withContext(Dispatchers.Main) { finishAndOpenWithdrawCoroutine(activity) }
    } else {
        showErrorToast(response.message)
    }
}
