/*
 * Error-result callback for the create-order request that shows the result's message as an error
 * toast.
 */
package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

internal class ErrorToastCoroutine {
    suspend fun newErrorCoroutine(it: CoroutineScope, entity: LoadResult) {
        entity.message.showErrorToast()
    }
}
