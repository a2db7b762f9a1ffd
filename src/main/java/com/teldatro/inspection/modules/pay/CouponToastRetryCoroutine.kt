package com.teldatro.inspection.modules.pay

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import kotlin.jvm.internal.Ref

/**
 * Same counting as couponError: the second finished request hides the loading tip.
 */
private fun PayConfirmActivity.couponToastRetry(e: LoadResult, counter: Ref.IntRef) {
    showErrorToast(e.message)
    // hide the loading tip once both requests have finished
    if (++counter.element >= 2) hideTipLoading()
}
