/*
 * Routes a failed load result: code 20326 runs WithdrawCashCoroutine on the main dispatcher, and
 * any other code shows the result's message as an error toast.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun responseHandlerCoroutine(activity: BaseActivity, response: LoadResult) {
    if (20326 == response.code) {
        withContext(Dispatchers.Main) { WithdrawCashCoroutine(activity)() }
    } else {
        showErrorToast(response.message)
    }
}
