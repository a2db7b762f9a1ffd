package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/**
 * Shows whatever errorMessage() returns; the caller decides when to call this.
 */
internal fun showMessage(message: LoadResult) {
    showErrorToast(message.errorMessage())
}
