/*
 * Loads the details of the seller named by intent extras to show its name and logo, then lets the
 * user enter an amount and place an order that opens the payment confirmation screen. The
 * "seller_type" extra picks the route. Type 8 uses SellerApi for both the details and an oil
 * order. Any other type uses SellerApi2 for details and must pass a limitDoOrder check before
 * RepairApi creates the order. The seller id and type are reread from the intent at each use, and
 * the loading tip shown on pay is hidden by whichever callback ends the chain.
 */
package com.teldatro.inspection.modules.restaurant

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.widget.DecimalEditText
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.api.RepairApi
import com.teldatro.inspection.api.SellerApi
import com.teldatro.inspection.api.SellerApi2
import com.teldatro.inspection.entity.LatitudePref
import com.teldatro.inspection.entity.LongitudePref
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.AddCarActivity627
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_restaurant_buy_order)
class RestaurantBuyOrderActivity : BaseActivity() {
    /**
     * Fetches the seller's name and logo. Both branches send the same arguments and update the
     * header the same way, differing only in the API called. Missing extras fall back to -1, and a
     * member id of -1 is sent as an empty string.
     */
    private fun getData() {
        // Location is read once, before the coroutine starts, so whichever request runs uses these
        // coordinates.
        val lat: Double = LatitudePref.getValue()
        val lon: Double = LongitudePref.getValue()
        launchWithLifecycle {
            if (intent.getIntExtra("seller_type", -1) == 8) SellerApi.instance.getSellerDetail(
                intent.getIntExtra("seller_id", -1),
                intent.getIntExtra("seller_type", -1),
                lon,
                lat,
                MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: ""
            ).request({ response, _ ->
                response?.base?.let {
                    // Views are touched only after switching to the main thread; a null response
                    // or missing base leaves the header unchanged.
                    withContext(Dispatchers.Main) {
                        findViewById<TextView>(R.id.text_buy_order_name).text =
                            it.seller_name
                        // A null logo URL becomes an empty string, so the placeholder loader still
                        // runs.
                        findViewById<ImageView>(R.id.iv_buy_order).loadImageWithPlaceholder(
                            it.seller_logo_full ?: ""
                        )
                    }
                }
            }, { showErrorToast(it.message) }) else SellerApi2
                .instance
                .sellerDetail(
                    intent.getIntExtra("seller_id", -1),
                    intent.getIntExtra("seller_type", -1),
                    lon,
                    lat,
                    MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: ""
                ).request({ response, _ ->
                    response?.base?.let {
                        withContext(Dispatchers.Main) {
                            findViewById<TextView>(R.id.text_buy_order_name).text =
                                it.seller_name
                            findViewById<ImageView>(R.id.iv_buy_order).loadImageWithPlaceholder(
                                it.seller_logo_full ?: ""
                            )
                        }
                    }
                }, { showErrorToast(it.message) })
        }
    }


    /**
     * Starts the header load and wires the pay button, once per initData call.
     */
    override fun initData(savedInstanceState: Bundle?) {

        getData()
        findViewById<TextView>(R.id.tv_buy_order_pay).setOnClickListener {
            // Only emptiness is checked here; the text is sent as entered, without parsing, to
            // either order API.
            if (findViewById<DecimalEditText>(R.id.et_buy_order).text.isNullOrEmpty()) {
                showToastAt("请输入金额")
            } else {
                // The loading tip is hidden on every outcome. The oil order and the repair order
                // hide it in their completion callback, and a failed limitDoOrder hides it in its
                // own handler.
                showTipLoading()
                launchWithLifecycle {
                    // Type 8 goes straight to an oil order. Any other type first calls
                    // limitDoOrder: its success triggers buyRepairOrder, and its failure code
                    // picks a redirect below.
                    if (intent.getIntExtra("seller_type", -1) == 8) {
                        // Oil orders send the member id, mapped from -1 to an empty string as in
                        // getData.
                        SellerApi.instance.createOilOrder(
                            intent.getIntExtra("seller_id", -1),
                            findViewById<DecimalEditText>(R.id.et_buy_order).text.toString(),
                            MemberIdPref.getValue().takeIf { it != -1 }?.toString() ?: ""
                        ).request({ response, _ ->
                            withContext(Dispatchers.Main) {
                                showInfoToast("下单成功")

                                // bill_type is fixed to 8, the same seller_type that chose this
                                // branch.
                                startActivity(PayConfirmActivity::class.java) {
                                    it.putExtra("bill_type", 8)
                                    // A null response puts null extras for order_id and seller_id.
                                    it.putExtra("order_id", response?.order_id?.toInt())
                                    it.putExtra("seller_id", response?.seller_id?.toInt())
                                    it.putExtra("type", "pay")
                                }
                            }
                        }, { showErrorToast(it.message) }, { hideTipLoading() })
                    } else MainApi.instance.limitDoOrder(
                        intent.getIntExtra("seller_type", -1)
                    ).request({ _, _ ->
                        RepairApi.instance
                            .buyRepairOrder(
                                intent.getIntExtra("seller_id", -1),
                                findViewById<DecimalEditText>(R.id.et_buy_order).text.toString(),
                                intent.getIntExtra("seller_type", -1)
                            ).request({ response, _ ->
                                showInfoToast("下单成功")
                                startActivity(PayConfirmActivity::class.java) {
                                    // bill_type carries the seller type itself, so both branches
                                    // hand the payment screen the same value.
                                    it.putExtra(
                                        "bill_type",
                                        intent.getIntExtra("seller_type", -1)
                                    )
                                    it.putExtra("order_id", response?.order_id?.toInt())
                                    it.putExtra("seller_id", response?.seller_id?.toInt())
                                    it.putExtra("type", "pay")
                                }
                            }, { showErrorToast(it.message) }, { hideTipLoading() })
                    }, {
                        // This failure handler has no completion callback, so it hides the loading
                        // tip itself.
                        withContext(Dispatchers.Main) {
                            hideTipLoading()
                            when (it.code) {
                                // Code 20057 shows the server message and opens AddCarActivity627
                                // with the seller type, while this screen stays open.
                                20057 -> {//要先添加车辆
                                    showToastAt(it.message)
                                    startActivity(AddCarActivity627::class.java) { intentExtras ->
                                        intentExtras.putExtra("seller_type", intent.getIntExtra("seller_type", -1))
                                    }
                                }
                                20048 -> {
                                    showToastAt(it.message)
                                    // Code 20048 starts a second request for the default vehicle.
                                    // On success, its id goes under the key "vehicel_id", with the
                                    // seller type, to ChangeCarActivity627. On failure, only an
                                    // error toast appears.
                                    launchWithLifecycle {
                                        MainApi.instance.getDefaultVehicle().request({ response, _ ->
                                            withContext(Dispatchers.Main) {
                                                startActivity(ChangeCarActivity627::class.java) { intentExtras ->
                                                    intentExtras.putExtra(
                                                        "vehicel_id", response?.vehicle_id
                                                    )
                                                    intentExtras.putExtra(
                                                        "seller_type",
                                                        intent.getIntExtra("seller_type", -1)
                                                    )
                                                }
                                            }
                                        }, { r -> showErrorToast(r.message) })
                                    }
                                }
                                else -> {
                                    // Any other code just shows the message, and the user can tap
                                    // pay again.
                                    showErrorToast(it.message)
                                }
                            }
                        }
                    })
                }
            }
        }
    }
}
