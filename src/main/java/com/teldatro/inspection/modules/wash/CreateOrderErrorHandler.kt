package com.teldatro.inspection.modules.wash

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the message of a failed order request.
 */
class CreateOrderErrorHandler : Function2<CoroutineScope, LoadResult, Unit> {

    override fun invoke(scope: CoroutineScope, error: LoadResult) {

        // Only the message is shown; nothing is retried and no screen state changes.
        error.message.showErrorToast()

    }

}
