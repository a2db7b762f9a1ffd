package com.teldatro.inspection.modules.pay

import com.teldatro.inspection.entity.PayTypesEnity

private fun PayConfirmActivity.setAdapterData(list: List<PayTypesEnity>?) {
    adapter.setNewData(list)
    // Pay info is refreshed only when the adapter holds at least one entry.
    if (adapter.data.isNotEmpty()) refreshPayInfo()
}
