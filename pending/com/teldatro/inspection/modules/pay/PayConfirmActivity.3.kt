package com.teldatro.inspection.modules.pay

import android.view.Gravity
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.resColor
import zenmerix.integrate.utils.startActivity
import com.amap.api.location.AMapLocationClient
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.awaitResponse
import com.teldatro.inspection.modules.main.MainActivity
import com.teldatro.inspection.modules.order.OrderDetailActivity
import com.teldatro.inspection.service.CenterService
import com.teldatro.inspection.service.OrderService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_pay_confirm)
class PayConfirmActivity : BaseActivity(), c.a.a.c.a {
    private var payFragmentDialog: PayFragmentDialog? = null
    private var payType: PayTypesEnity? = null

    private var locationClient: AMapLocationClient? = null

    private var longitude: Double = 0.0

    private var amount = "0.00"
    override fun onBackPressed() {
        // Only an intent with type "pay" gets the unpaid-order dialog; any other value, or none,
        // takes the default back behaviour below.
        if (intent.getStringExtra("type") == "pay") {
            val dialog = com.flyco.dialog.c.a(this)
            dialog.a("您的订单还未支付，快去订单列表操作吧")
            dialog.a(false)
            dialog.a(1)
            dialog.b(Gravity.CENTER)
            dialog.a(arrayOf("查看订单"))
            dialog.c(23f)
            dialog.b(c.d.a.b.a())
            dialog.a(intArrayOf(resColor(R.color.colorAccent)))
            dialog.a(c.d.a.c.a())
            dialog.show()
            dialog.a(object : com.flyco.dialog.a.a {
                override fun a() {
                    dialog.dismiss()
                    launchWithLifecycle {
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            startActivity(OrderDetailActivity::class.java) {
                                // Both ids fall back to -1 when the launching intent did not carry
                                // them.
                                it.putExtra("bill_type", intent.getIntExtra("bill_type", -1))
                                it.putExtra("order_id", intent.getIntExtra("order_id", -1))
                            }
                            // Close everything above the main screen
                            for (activity in AppManager.instance.activityStack) {
                                // This activity is finished too, since only MainActivity is kept.
                                if (activity.javaClass != MainActivity::class.java) {
                                    activity.finish()
                                }
                            }
                        }
                    }
                }
            })
        } else {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {

        // Null-safe because a client may never have been created.
        locationClient?.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        // Location updates stop on every pause, before the superclass call.
        locationClient?.stopLocation()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The loading tip appears on every resume and is cleared only by the last callback of the
        // center-info request.
        showTipLoading("获取养车券信息，请稍后")
        launchWithLifecycle {
            CenterService.instance.getCenterInfo().awaitResponse(
                { centerBaseEntity, _ ->
                    withContext(Dispatchers.Main) {
                        // A missing or non-numeric balance counts as 0.0, and so does check_num
                        // below.
                        val balance = centerBaseEntity?.balance?.toDoubleOrNull() ?: 0.0
                        originalMoney = balance

                        val disNum = centerBaseEntity?.check_num?.toDoubleOrNull() ?: 0.0
                        discountMoney = disNum
                    }
                },
                { _, _ -> },
                { dismissLoading() }
            )

            OrderService.instance.checkOrder().awaitResponse(
                { checkOrderEnity, _ ->
                    withContext(Dispatchers.Main) {
                        // A null pay_num counts as 0.0.
                        val payNum = checkOrderEnity?.pay_num ?: 0.0
                        money = payNum
                    }
                },
                { _, _ -> }
            )

        }

        // This runs right after the coroutine is launched, without waiting for either request.
        applyOrientation()
    }

}
