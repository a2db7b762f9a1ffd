/*
 * Fills the pay-type list on the main thread; the counter is bumped only after that returns, so
 * the list is set before the tip can hide.
 */
package com.teldatro.inspection.modules.pay

import com.teldatro.inspection.entity.PayTypesEnity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PayConfirmActivity.loadPayTypes(
    payTypes: List<PayTypesEnity>?,
    index: Int,
    counter: Ref.IntRef
) {
    withContext(Dispatchers.Main) {
        setAdapterData(payTypes)
    }
    // hide the loading tip once both requests have finished
    if (++counter.element >= 2) hideTipLoading()
}
