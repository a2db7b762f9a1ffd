/*
 * Shows the message of any LoadResult as an error toast, nothing more.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

internal suspend fun commitResultHandler(result: LoadResult) {
    result.message.showErrorToast()
}
