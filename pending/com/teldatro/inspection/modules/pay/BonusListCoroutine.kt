package com.teldatro.inspection.modules.pay

import com.teldatro.inspection.entity.UsableBonusEnity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun PayConfirmActivity.bonusList(bonusList: List<UsableBonusEnity>?, index: Int) {
    // A null or empty list changes nothing, so updateCouponUi here always receives entries.
    if (bonusList != null && bonusList.isNotEmpty()) {
        withContext(Dispatchers.Main) {
            updateCouponUi(bonusList)
        }
    }
}
