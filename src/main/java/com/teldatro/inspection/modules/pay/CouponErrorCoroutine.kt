package com.teldatro.inspection.modules.pay

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlin.jvm.internal.Ref

/**
 * Shares counter with the pay-types load; whichever finishes second hides the tip.
 */
private fun PayConfirmActivity.couponError(e: LoadResult, counter: Ref.IntRef) {
    showErrorToast(e.message)
    // hide the loading tip once both requests have finished
    if (++counter.element >= 2) hideTipLoading()
}
