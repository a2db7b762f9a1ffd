/*
 * bonusList pushes a non-empty usable-coupon list to the coupon row on the main thread, while
 * BonusListCoroutine fetches such a list, sending results to showUsableBonus and failures to
 * BonusFailureCoroutine.
 */
package com.teldatro.inspection.modules.pay

import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.UsableBonusEnity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PayConfirmActivity.bonusList(bonusList: List<UsableBonusEnity>?, index: Int) {
    // A null or empty list leaves the coupon row unchanged.
    if (bonusList != null && bonusList.isNotEmpty()) {
        withContext(Dispatchers.Main) {
            updateCouponUi(bonusList)
        }
    }
}

// outer: GetDataCoroutine
internal class BonusListCoroutine(val outer: GetDataCoroutine) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope) {
        // Absent intent extras are sent as -1, and with no payType selected the pay code sent is
        // "0".
        val bonusRequest = PaymentApi.instance.fetchUsableBonus(1, 1000, outer.activity.intent.getIntExtra("bill_type", -1), outer.activity.intent.getIntExtra("seller_id", -1), outer.activity.intent.getIntExtra("order_id", -1), outer.activity.intent.getStringExtra("canyin_apply"), (outer.activity.payType?.pay_code ?: "0"))
        bonusRequest.request({ bonusList, _ -> outer.activity.showUsableBonus(bonusList) }, BonusFailureCoroutine(this))
    }
}
