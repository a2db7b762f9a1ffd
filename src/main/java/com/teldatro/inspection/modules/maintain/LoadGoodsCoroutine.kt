/*
 * Starts both loads for the goods detail screen: the package detail goes to the goods success and
 * error handlers, and the seller detail feeds the recommended oil list.
 */
package com.teldatro.inspection.modules.maintain

import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.request

class LoadGoodsCoroutine(private val activity: MaintainGoodsDetailActivity) {
    suspend fun load() {
        // A missing extra defaults to -1, which is passed to the API unchanged.
        val sellerId = activity.intent.getIntExtra("seller_id", -1)
        val itemId = activity.intent.getIntExtra("item_id", -1)
        SellerApi2.instance.repairPackDetail(sellerId, itemId, MemberIdPref.getValue().takeIf { it != -1 }).request({ entity, position -> GoodsLoadSuccessHandler(activity).handle(entity, position) }, { e -> GoodsLoadErrorHandler(activity).handle(e) })
        // A member id of -1 is sent as an empty string here, while the call above sends null.
        SellerApi2.instance.sellerDetail(sellerId, 2, LongitudePref.getValue(), LatitudePref.getValue(),
            MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: "").request({ entity, position -> OilListLoadHandler(activity).handle(entity, position) }, { e -> OilListErrorHandler().handle(e) })
    }
}
