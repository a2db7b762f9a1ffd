/*
 * Shows the message of a LoadResult as an error toast through showErrorToast.
 */
package com.teldatro.inspection.modules.main

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

class UpdateVersionHandler(
    private val result: LoadResult
) {
    operator fun invoke() {
        result.message.showErrorToast()
    }
}
