/*
 * Shows the LoadResult's message as an error toast when a load fails.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlinx.coroutines.CoroutineScope

internal class CarTipsToastTask {
    /**
     * Operator invoke lets callers write task(scope, result).
     */
    suspend operator fun invoke(scope: CoroutineScope, result: LoadResult) {
        showErrorToast(result.message)
    }
}
