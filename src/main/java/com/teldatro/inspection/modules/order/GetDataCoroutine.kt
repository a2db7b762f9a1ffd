/*
 * Loads an order's detail for OrderDetailActivity, choosing the API call from the constructor's
 * type and the activity's intent extras. Each branch reads order_id from the intent, with -1 when
 * the extra is absent. Each request gets one success handler and one failure handler built from
 * the activity. The generic branch instead passes this coroutine itself, so those handlers reach
 * the activity through its getData property.
 */
package com.teldatro.inspection.modules.order

import android.widget.LinearLayout
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope

class GetDataCoroutine(val activity:OrderDetailActivity, private val type: Int):suspend (CoroutineScope)->Unit{
    override suspend fun invoke(p1: CoroutineScope) {
        // Picks the detail request by order type
        when {
            // Type 9 uses the e-order detail only while orderStatus is 0. Any other status, or a
            // missing one (-1), falls through to the generic else branch.
            type==9&&activity.intent.getIntExtra("orderStatus",-1)==0 -> MainApi.instance.getEorderDetail(activity.intent.getIntExtra("order_id",-1), 1).request({ entity, _ -> LoadDetailCoroutine(activity, type).load(entity) }, { FetchStateCoroutine(activity)(this, it) })
            // Type 8 asks the seller API for the order detail and gives success and failure to
            // their own helpers.
            type==8 -> SellerApi.instance.getOrderDetail(activity.intent.getIntExtra("order_id",-1)).request({ entity, _ -> DetailLoader(activity).load(entity) }, { LoadStateLauncher(activity).launch(it) })
            // Type 8001 hides the order-number row before asking for the reservation detail, and a
            // null result code is passed on as 0.
            type==8001 -> {
                activity.findViewById<LinearLayout>(R.id.rl_order_no).makeGone()
                SellerApi.instance.getReservationDetail(activity.intent.getIntExtra("order_id",-1)).request({ entity, code -> RestaurantDetailLauncher(activity).launch(entity, code ?: 0) }, { RetryLoadStateLauncher(activity).launch(it) })
            }
            else -> MainApi.instance.getOrderDetail(type,activity.intent.getIntExtra("order_id",-1), LongitudePref.getValue(), LatitudePref.getValue()).request({ entity, code -> if (entity != null) OrderDataFetchCoroutine(this@GetDataCoroutine)(this, entity, code ?: 0) }, LoadResultCoroutine(this@GetDataCoroutine))
        }
    }
}
