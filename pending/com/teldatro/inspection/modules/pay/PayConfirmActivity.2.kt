package com.teldatro.inspection.modules.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.makeVisible
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.PayWay
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pay.sdk.core.callback.PayResultListener

@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_pay_confirm)
class PayConfirmActivity : BaseActivity(), PayResultListener {

    private var payFragmentDialog: PayFragmentDialog? = null
    private val payWayAdapter = PayWay.Adapter()
    private var fingerprintPayDialog: FingerprintPayDialog? = null

    private var orderDetail: OrderDetailEntity? = null // 订单详情

    private var balance: Double = 0.toDouble() //可用余额
    private var discountMoney: Double = 0.toDouble()//已抵现金额
    private var balance2: Double = 0.toDouble()// 剩余余额

    private var payType: PayTypesEnity? = null // 支付方式

    private var locationClient: AMapLocationClient? = null // 高德定位
    private var longitude: Double = 0.0 // 经度
    private var latitude: Double = 0.0 // 纬度

    private var bonusId = "" // 优惠券id
    private var amount = "0.00" // 使用桔豆数量
    private var deductibleAmount = "0.00" // 桔豆抵现金额(已扣费用)

    @SuppressLint("SetTextI18n")
    private fun initParallaxBack() {
        showTipLoading()
        launchWithLifecycle {
            // Missing intent extras fall back to -1 for the int ids and null for the strings, so
            // the request still goes out without them.
            PaymentApi.provider.fetchOrderDetail(1, 1000, intent.getIntExtra("bill_type", -1), intent.getIntExtra("seller_id", -1), intent.getIntExtra("order_id", -1), intent.getStringExtra("canyin_apply"), intent.getStringExtra("coupon_id")).request({ result, _ ->
                if (null != result) {
                    orderDetail = result

                    // The result callback is a suspend block, so view writes are switched to
                    // Dispatchers.Main.
                    withContext(Dispatchers.Main) {
                        findViewById<TextView>(R.id.tv_pay_confirm_money).text = result.bill_amount
                        findViewById<TextView>(R.id.tv_pay_confirm_need_pay).text = result.bill_amount
                        findViewById<TextView>(R.id.tv_pay_confirm_money_amount).text = "¥ ${result.bill_amount}"
                        // Without brokerage_fee_arr the fee view keeps its layout text.
                        if (result.brokerage_fee_arr != null) {
                            findViewById<TextView>(R.id.tv_pay_confirm_brokerage_fee).text = "¥${result.brokerage_fee_arr?.amount}"
                        }

                        findViewById<TextView>(R.id.tv_pay_confirm_cp).text = String.format(getString(R.string.payCar), result.vehicle_licence_number)
                        findViewById<TextView>(R.id.tv_pay_confirm_cb).text = String.format(getString(R.string.payStore), result.seller_name)
                        findViewById<TextView>(R.id.tv_pay_confirm_violation_code).text = String.format(getString(R.string.payCodeNo), result.bill_no)
                        findViewById<TextView>(R.id.tv_pay_confirm_time).text = String.format(getString(R.string.payBillTime), result.bill_time)
                    }

                    // Only the first entry of accept_pay_arr is kept. An empty list leaves
                    // accept_pay as the server sent it.
                    for (it in result.accept_pay_arr) {
                        orderDetail?.accept_pay = it
                        break
                    }
                }
            }, {
                // Any failure to load the order closes the screen, because nothing here can be
                // paid without orderDetail.
                withContext(Dispatchers.Main) {
                    finish()
                }
            })
        }
    }

    private fun initLocation() {
        val client = AMapLocationClient(this)
        client.setLocationOption(AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy).setOnceLocation(true)
                .setOnceLocationLatest(true))
        // The listener stops the client after its first callback, whether or not the fix
        // succeeded. On a nonzero errorCode longitude and latitude stay at 0.0.
        client.setLocationListener { location ->
            if (location != null && location.errorCode == 0) {
                longitude = location.longitude
                latitude = location.latitude
            }
            client.stopLocation()
        }
        client.startLocation()
        locationClient = client
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 10, and a null data intent is ignored.
        if (requestCode == 10 && resultCode == 10 && data != null) {
            //  抵用券计算

            bonusId = data.getStringExtra("bonus_id") ?: ""
            // A missing or empty bonus_id means no coupon is chosen, so the usable-coupon count is
            // fetched again. Without a selected pay type, "0" is sent as the pay code.
            if (bonusId.isEmpty()) {
                launchWithLifecycle {
                    PaymentApi.provider.fetchUsableBonus(1, 1000, intent.getIntExtra("bill_type", -1), intent.getIntExtra("seller_id", -1),
                            intent.getIntExtra("order_id", -1), intent.getStringExtra("canyin_apply"), payType?.pay_code ?: "0").request({ result, _ ->
                        if (null != result && result.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                if (result.isNotEmpty()) {
                                    findViewById<TextView>(R.id.tv_coupon).text = "可用${result.size}张"
                                    findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                                    findViewById<TextView>(R.id.tv_coupon).setTextColor(getResColor(R.color.textButton))
                                    findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeVisible()
                                } else {
                                    findViewById<TextView>(R.id.tv_coupon).text = "无优惠券"
                                    findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.color.colorContent)
                                    findViewById<TextView>(R.id.tv_coupon).setTextColor(getResColor(R.color.textGray))
                                    findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeGone()
                                }
                            }
                        }
                    }, { e ->
                        if (e.code == "-2") {
                            withContext(Dispatchers.Main) {
                                findViewById<TextView>(R.id.tv_coupon).text = "无优惠券"
                                findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.color.colorContent)
                                findViewById<TextView>(R.id.tv_coupon).setTextColor(getResColor(R.color.textGray))
                                findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeGone()
                            }
                        }
                    })
                }
            } else {
                val bonusValue = data.getStringExtra("bonus_value")
                // Only bonus types "1", "2" and "3" change the text. Any other type keeps the old
                // label but still gets the restyling below.
                when (data.getStringExtra("bonus_type")) {
                    "1" -> findViewById<TextView>(R.id.tv_coupon).text = bonusValue + "元代金券"
                    "2" -> findViewById<TextView>(R.id.tv_coupon).text = bonusValue + "折折扣券"
                    "3" -> findViewById<TextView>(R.id.tv_coupon).text = bonusValue + "元满减券"
                }
                findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon).setBackgroundResource(R.color.colorContent)
                findViewById<TextView>(R.id.tv_coupon).setTextColor(Color.parseColor("#FF461B"))
                findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeGone()
            }
            // Runs straight away in both branches, before the usable-coupon request above has
            // returned.
            getMoney(false)
        }
    }
}
