package com.teldatro.inspection.modules.pay

import android.view.View
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.ActivityLauncher
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.printLog
import zenmerix.integrate.utils.showToastAt
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_pay_confirm)
class PayConfirmActivity : BaseActivity(), c.a.a.c.a {

    private var orderId: Int = 0
    private var mode: PayConfirmMode = PayConfirmMode.VEHICLE_BILL
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    private var latestOrderDetail: OrderDetailEntity? = null
    private var baseOrderDetail: OrderDetailEntity? = null
    private var queryInRefresh = false
    private var reFreshError = false
    private var canBack = true
    private var joinEasyLoan: Boolean? = null
    private var applyNo: String? = null
    private var applyPayType: PayTypesEnity? = null
    private var billingId = ""
    private var billingNumber = ""
    var manualTabId = 0
    private var billingTabId = 0
    private var orderStatus = 0

    private var payFragmentDialog: PayFragmentDialog? = null
    private var payAmount = "0.00"

    private var payType: PayTypesEnity? = null
    private var paymentIsSuccess = false
    private var firstPay = false
    private var selectPay = false

    private var isQuickReservation = false
    private var payFrom = 0

    private var couponInfo: CouponEntity? = null
    private var appropriations = false
    private var useProience = false
    private var choseProienceCard: FactorsEntity? = null
    var benefitsId = 0
    private var vehicleBillId: Int? = null

    // After a CCB payment error, waits a second and queries the order again;
    // an order still in status 0 is treated as a failed payment.
    private fun ccbPayErrorQueryOrder(orderId: Int, orderType: Int, errorMessage: String?) {
        showTipLoading()
        launchWithLifecycle {
            delay(1000)
            val api = MainApi.instance.getOrderDetail(orderId, orderType)
            request(api, { it, _ ->
                val orderSatusTemp = it?.order_status ?: -2
                printLog(orderSatusTemp)
                // A null detail does not match 0, so it falls through and opens the result screen
                // the same way as any non-zero status.
                if (it?.order_status == 0) {
                    // Throwing here skips the result screen below; the error callback then shows
                    // the toast.
                    throw LoadResult(LoadResult.LoadState.UNKNOWN)
                }

                // Navigation and finish() are switched to the main thread because this callback is
                // not assumed to run there.
                withContext(Dispatchers.Main) {
                    ActivityLauncher.startActivity(this@PayConfirmActivity, PayResultActivity::class.java)
                    finish()
                }
            }, {
                showToastAt(errorMessage ?: "支付失败")
            }, {
                // Hides the loading shown at the start of this method, after either outcome.
                hideTipLoading()
            })
        }
    }

}
