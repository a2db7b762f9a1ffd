/*
 * Success callback that opens CheckCarCreateOrderActivity, filled with seller details from the
 * loader's listener activity and the loader's booking time.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.utils.startActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SubscribeCarCoroutine(
    private val loader: SellerInfoLoader
) : suspend CoroutineScope.(Any?, Int?) -> Unit {
    /**
     * The response data and code are ignored. The screen is always started on Dispatchers.Main,
     * whatever dispatcher the caller uses.
     */
    override suspend fun invoke(scope: CoroutineScope, data: Any?, code: Int?) = withContext(Dispatchers.Main) {
        val activity = loader.listener.activity
        // A missing seller_id becomes -1 and missing seller fields fall back to placeholder text.
        activity.startActivity(
            CheckCarCreateOrderActivity::class.java,
            extras = {
                it.putExtra("seller_id", activity.intent.getIntExtra("seller_id", -1))
                it.putExtra("seller_name", activity.sellerDetailEntity?.base?.seller_name ?: "未知商家")
                it.putExtra("seller_address", activity.sellerDetailEntity?.base?.seller_addres ?: "未知地址")
                it.putExtra("seller_distance", activity.sellerDetailEntity?.base?.distance ?: "未知距离")
                it.putExtra("check_car_subscribe_time", loader.time)
                it.putExtra("check_car_subscribe_time_stamp", loader.timestamp)
            }
        )
    }
}
