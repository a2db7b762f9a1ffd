/*
 * Shows an error toast, then closes the order activity by calling finish().
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.utils.showErrorToast

internal fun FuelCreateOrderActivity.FinishAfterOrderCoroutine(
) {
    showErrorToast("")
    finish()
}
