package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.utils.readPref
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.DoublePref1
import com.teldatro.inspection.entity.DoublePref2
import com.teldatro.inspection.entity.request

/**
 * Both requests read seller_id and item_id from the launching intent; a missing extra becomes -1
 * and is still sent.
 */
class LoadGoodsCoroutine(private val activity: MaintainGoodsDetailActivity) {
    suspend fun load() {
        val sellerId = activity.intent.getIntExtra("seller_id", -1)
        val itemId = activity.intent.getIntExtra("item_id", -1)
        SellerApi2.provider.get().fetchRepairPackDetail(sellerId, itemId).request({ entity, position -> GoodsLoadSuccessHandler(activity).handle(entity, position) }, { e -> GoodsLoadErrorHandler(activity).handle(e) })
        // A failure here only shows a toast, so the goods detail state is never replaced by an oil
        // list error.
        SellerApi2.provider.get().fetchSellerDetail(sellerId, 2, DoublePref2.value.readPref<Double>(), DoublePref1.value.readPref<Double>()).request({ entity, position -> OilListLoadHandler(activity).handle(entity, position) }, { e -> OilListErrorHandler().handle(e) })
    }
}
