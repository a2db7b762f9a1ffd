/*
 * Reports a failed LoadResult in two ways. ErrorToastCoroutine only toasts its message, while
 * errorToastCoroutine toasts it and then passes activity, response and msg to
 * showRealNameDialogCoroutine.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ErrorToastCoroutine {
    suspend operator fun invoke(result: LoadResult) {
        showErrorToast(result.message)
    }
}

suspend fun errorToastCoroutine(activity: BaseActivity, response: LoadResult, msg: String?) {
    showErrorToast(response.message)

    // The follow-up call runs on the main dispatcher.
    withContext(Dispatchers.Main) {
        showRealNameDialogCoroutine(activity, response, msg)
    }
}
