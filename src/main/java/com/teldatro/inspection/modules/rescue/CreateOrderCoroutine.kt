/*
 * Validates the rescue type selected in the activity's type adapter and, if valid, sends a
 * create-rescue-order request with routing callbacks. A successful order goes to
 * PayRedirectCoroutine, error results to ErrorToastCoroutine, and failures to OnFailureCoroutine,
 * which hides the loading indicator shown just before the request.
 */
package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.utils.showToast
import com.teldatro.inspection.api.RescueApi
import com.teldatro.inspection.entity.RescueServiceEntity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope

internal class CreateOrderCoroutine(val task: CreateOrderTask) {
    suspend fun newCreateCoroutine(coroutine: CoroutineScope, sourceId: String, otherRescueType: Int): Unit = with(task.activity) {
        val entity = typeAdapter.data[typeAdapter.getSelectedIndex()]
        // Checks run in order; the first one that fails shows its toast and no request is sent.
        when {
            startName.isNullOrEmpty() -> "起点位置无效".showToast()
            entity.item_id.isNullOrEmpty() -> "救援类型ID不正确".showToast()
            entity.way.isNullOrEmpty() -> "救援类型不正确".showToast()
            entity.shop_price.isNullOrEmpty() || entity.shop_price.toDoubleOrNull() == null -> "应付金额不正确".showToast()
            entity.member_price.isNullOrEmpty() || entity.member_price.toDoubleOrNull() == null -> "实付金额不正确".showToast()
            else -> {
                // The discount is the difference of the two prices, e.g. shop_price "100" and
                // member_price "80" give 20.0; both parse because the branches above rejected
                // non-numeric values.
                val reduce = entity.shop_price.toDouble() - entity.member_price.toDouble()
                val longmsg = "$startLng,$startLat"
                // Each missing end field falls back to its start counterpart, so a rescue with no
                // destination is sent with the start location as both ends.
                val p2c = endProvince ?: startProvince
                val c2c = endCity ?: startCity
                val c2d = endDistrict ?: startDistrict
                val s2e = endName ?: startName
                // An unset end point (-1.0) falls back to the start coordinates
                val e_lid = if (endLng == -1.0) startLng else endLng
                val e_lat = if (endLat == -1.0) startLat else endLat
                val request = RescueApi.instance.createRescueOrder(
                    entity.item_id, entity.way, longmsg, startAddress!!,
                    entity.shop_price, reduce, entity.member_price, p2c, c2c, c2d,
                    s2e, task.sourceType, e_lid.toString(), e_lat.toString()
                )
                showTipLoading()
                request.request(
                    PayRedirectCoroutine(this@CreateOrderCoroutine)::newPayCoroutine,
                    ErrorToastCoroutine()::newErrorCoroutine,
                    OnFailureCoroutine(this@CreateOrderCoroutine)::newOnFailureCoroutine,
                )
            }
        }
    }
}
