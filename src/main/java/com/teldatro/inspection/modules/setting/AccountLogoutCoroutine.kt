/*
 * Handles a logout result only by hiding the loading tip.
 */
package com.teldatro.inspection.modules.setting

import zenmerix.integrate.net.LoadResult

internal suspend fun AccountOrSafetyActivity.accountLogoutCoroutine(errorResult: LoadResult?) {
    hideTipLoading()
}
