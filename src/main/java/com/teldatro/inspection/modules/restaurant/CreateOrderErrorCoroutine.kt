package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/**
 * Handle create order error.
 * @param err The error result
 */
private suspend fun createOrderError(err: LoadResult) {
    // Only the error message is shown to the user.
    showErrorToast(err.message)
}
