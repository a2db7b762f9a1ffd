package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/**
 * Shows the result's message; the caller decides when to call this.
 */
internal fun showMessage(message: LoadResult) {
    showErrorToast(message.message)
}
