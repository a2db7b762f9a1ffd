/*
 * Replaces the pay-way adapter data and refreshes payment info only when the resulting list is
 * non-empty.
 */
package com.teldatro.inspection.modules.pay

import com.teldatro.inspection.entity.PayTypesEnity

internal fun PayConfirmActivity.setAdapterData(list: List<PayTypesEnity>?) {
    payWayAdapter.setNewData(list)
    if (payWayAdapter.data.isNotEmpty()) refreshPayInfo()
}
