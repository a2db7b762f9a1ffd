/*
 * Shows the message of a LoadResult as an error toast when invoked.
 */
package com.teldatro.inspection.modules.main

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ErrorToast

class DrivingOrderResult(
    private val result: LoadResult
) {
    operator fun invoke() {
        ErrorToast.show(result.message)
    }
}
