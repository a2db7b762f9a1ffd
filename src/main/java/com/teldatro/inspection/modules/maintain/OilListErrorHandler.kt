/*
 * Reports a failed seller-detail load as an error toast showing its message.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

class OilListErrorHandler {
    fun handle(e: LoadResult) {
        showErrorToast(e.message)
    }
}
