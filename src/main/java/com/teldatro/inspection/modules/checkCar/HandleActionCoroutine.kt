/*
 * Turns a non-success LoadResult from the seller-info flow into UI actions on the loader's
 * listener activity. invoke branches on result.code. One code opens AddCarActivity627. Another
 * fetches the default vehicle and then opens ChangeCarActivity627 with seller and booking details.
 * Any other code only shows an error toast.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class HandleActionCoroutine(
    private val loader: SellerInfoLoader,
    private val result: LoadResult
) {
    suspend operator fun invoke() {
        val activity = loader.listener.activity
        // Only 20057 and 20048 lead to a screen. Every other code, including zero, falls to the
        // else branch and just shows result.message as an error.
        when (result.code) {
            20057 -> {
                showToast(result.message)
                // seller_type is copied through from the current intent, and a missing extra is
                // forwarded as -1.
                activity.startActivity(
                    AddCarActivity627::class.java,
                    extras = {
                        it.putExtra("seller_type", activity.intent.getIntExtra("seller_type", -1))
                    }
                )
            }
            20048 -> {
                showToast(result.message)
                // The vehicle lookup runs in a new coroutine tied to the activity's lifecycle, so
                // invoke returns without waiting for it.
                activity.launchWithLifecycle {
                    MainApi.instance.getDefaultVehicle().request(
                        onSuccess = { carEntity, code ->
                            withContext(Dispatchers.Main){
                                activity.startActivity(
                                    ChangeCarActivity627::class.java,
                                    extras = {
                                        it.putExtra("vehicel_id", carEntity?.vehicle_id)
                                        it.putExtra("seller_type", activity.intent.getIntExtra("seller_type", -1))
                                        it.putExtra("seller_id", activity.intent.getIntExtra("seller_id", -1))
                                        it.putExtra("seller_name", activity.sellerDetailEntity?.base?.seller_name ?: "未知商家")
                                        it.putExtra("seller_address", activity.sellerDetailEntity?.base?.seller_addres ?: "未知地址")
                                        it.putExtra("seller_distance", activity.sellerDetailEntity?.base?.distance ?: "未知距离")
                                        it.putExtra("check_car_subscribe_time", loader.time)
                                        it.putExtra("check_car_subscribe_time_stamp", loader.timestamp)
                                    }
                                )
                            }
                        },
                        onFailure = { e ->
                            showErrorToast(e.message)
                        }
                    )
                }
            }
            else -> showErrorToast(result.message)
        }
    }
}
