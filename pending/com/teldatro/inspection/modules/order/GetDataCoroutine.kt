package com.teldatro.inspection.modules.order

import android.widget.LinearLayout
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope

class GetDataCoroutine(val activity:OrderDetailActivity, private val type: Int):suspend (CoroutineScope)->Unit{
    override suspend fun invoke(p1: CoroutineScope) {
        // Picks the detail request by order type
        when {
            // Type 9 uses getDouList only while orderStatus is 0. Any other status, or a missing
            // one (-1), falls through to the generic else branch.
            type==9&&activity.intent.getIntExtra("orderStatus",-1)==0 -> MainApi.get().getDouList(activity.intent.getIntExtra("order_id",-1)).request(loader = DetailLoader(this), fallback = FetchStateCoroutine(this))
            type==8 -> SellerApi.factory.get().getOrderDetail(activity.intent.getIntExtra("order_id",-1)).request(loader = DetailLoader2(this), fallback = FetchStateCoroutine2(this))
            type==8001 -> {
                // Hidden before the request is sent, so reservations never show the order number
                // row.
                activity.findViewById<LinearLayout>(R.id.rl_order_no).makeGone()
                SellerApi.factory.get().getReservationDetail(activity.intent.getIntExtra("order_id",-1)).request(loader = DetailLoader3(this), fallback = FetchStateCoroutine3(this))
            }
            else -> MainApi.get().getOrderDetail(type,activity.intent.getIntExtra("order_id",-1)).request(loader = OrderDataFetchCoroutine(this), fallback = LoadResultCoroutine(this))
        }
    }
}
