package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/**
 * Handle food check error.
 * @param err The error result
 */
private suspend fun foodCheckError(err: LoadResult) {
    // Only the error message is shown to the user.
    showErrorToast(err.message)
}
