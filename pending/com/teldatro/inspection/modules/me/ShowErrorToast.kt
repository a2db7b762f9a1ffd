package com.teldatro.inspection.modules.me

import zenmerix.integrate.exception.ApiException
import zenmerix.integrate.utils.showErrorToast

/**
 * Passes the exception's errorMessage() on to the string toast overload.
 */
private suspend fun showErrorToast(it: ApiException) {
        showErrorToast(it.errorMessage())
    }
