/*
 * Sends a limited order request when invoked and routes the server's answer. Success handling goes
 * to PayFetch; a failure is routed by result code to opening AddCarActivity627, to running
 * CarListRequestCoroutine, or to an error toast. Each helper receives this whole action rather
 * than single values, and the constructor values are internal.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.AddCarActivity627
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implements () -> Unit, so an instance can be passed wherever a no-argument callback is expected,
 * and it sends a fresh request on each call.
 */
class PayAction(
    internal val activity: MaintainGoodsDetailActivity,
    internal val plateNo: String?,
    internal val typeId: Int,
    internal val count: Int,
    internal val contact: String,
    internal val remark: String
) : () -> Unit {

    override fun invoke() {
        activity.launchWithLifecycle {
            // A missing "seller_type" extra gives -1, which is still sent to limitDoOrder rather
            // than stopping here.
            val sellerType = activity.intent.getIntExtra("seller_type", -1)
            // Only sellerType is sent here; plateNo, typeId, count, contact and remark reach
            // PayFetch and the other helpers only through this action.
            MainApi.instance.limitDoOrder(
                sellerType,
            ).request(
                PayFetch(this@PayAction),
                onFailure = { result ->
                    withContext(Dispatchers.Main) {
                        // Runs inside the main-thread context so the toasts and activity start
                        // happen on the UI thread. Any unlisted code only shows an error toast.
                        when (result.code) {
                            // Code 20057 shows the server message, then opens AddCarActivity627
                            // with extras from SellerTypeExtrasFiller.
                            20057 -> {
                                //跳转添加车辆页
                                showToastAt(result.message)
                                activity.startActivity(
                                    AddCarActivity627::class.java,
                                    extras = SellerTypeExtrasFiller(this@PayAction)
                                )
                            }

                            // Code 20048 shows the message and then starts a second activity
                            // coroutine for CarListRequestCoroutine instead of navigating away.
                            20048 -> {
                                showToastAt(result.message)
                                activity.launchWithLifecycle(
                                    block = CarListRequestCoroutine(this@PayAction)
                                )
                            }

                            else -> {
                                showErrorToast(result.message)
                            }
                        }
                    }
                }
            )
        }
    }

}
