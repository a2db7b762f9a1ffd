package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

/**
 * Shows the message as an error toast, the same as showMessage.
 */
internal fun showAccountMessage(message: LoadResult) {
    showErrorToast(message.message)
}
