/*
 * Shows the message of a failed account load as an error toast.
 */
package com.teldatro.inspection.modules.setting

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

internal suspend fun AccountOrSafetyActivity.accountErrorCoroutine(errorResult: LoadResult) {
    showErrorToast(errorResult.message)
}
