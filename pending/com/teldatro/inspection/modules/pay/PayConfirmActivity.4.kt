package com.teldatro.inspection.modules.pay

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.printLog
import zenmerix.integrate.utils.read
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.showToastAt
import zenmerix.integrate.utils.startActivity
import zenmerix.integrate.utils.startActivityForResult
import zenmerix.integrate.utils.throttle
import zenmerix.integrate.utils.toSpan
import zenmerix.integrate.widget.TitleBar
import com.pay.sdk.callback.PayCallback
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.FingerprintPayPref
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.PayStatusPref
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.PayWay
import com.teldatro.inspection.wxapi.WXEntryActivity
import kotlinx.android.synthetic.main.activity_pay_confirm.*

@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_pay_confirm)
class PayConfirmActivity : BaseActivity(), PayCallback {

    private var payFragmentDialog: PayFragmentDialog? = null

    private var fingerprintPayDialog: FingerprintPayDialog? = null
    private var orderDetail: OrderDetailEntity? = null

    private var balance = 0.0
    private var discountMoney = 0.0
    private var balance2 = 0.0
    private var payType: PayTypesEnity? = null
    private var longitude = 0.0
    private var latitude = 0.0
    private var bonusId = ""
    private var amount = "0.00"
    private var deductibleAmount = "0.00"
    private val payWayAdapter = PayWay.Adapter()

    override fun createTitleBar(): TitleBar? = super.createTitleBar()?.apply {
        setDividerVisible(false)
    }

    private fun showPayDialog(enity: PayTypesEnity) {
        // Set before either dialog opens, so both the fingerprint and the normal flow start from
        // the same stored status.
        PayStatusPref.set(3)
        // The stored flag is compared as the string "1"; any other value, including a missing one,
        // falls back to the normal payment dialog.
        if (FingerprintPayPref.read() == "1") {
            // 支持指纹支付时弹出指纹支付弹框
            fingerprintPayDialog = FingerprintPayDialog().apply {
                arguments = Bundle().apply {
                    // A null order_id or seller_id becomes the text "null" here, not an absent
                    // key.
                    putString("seller_id", "${orderDetail?.seller_id}")
                    putString("orderNo", orderDetail?.order_sn)
                    putString("orderId", "${orderDetail?.order_id}")
                    // Sent as a string; a missing extra gives "-1".
                    putString("bill_type", "${intent.getIntExtra("bill_type", -1)}")
                    putString("pay_id", enity.pay_code)
                    putDouble("longitude", longitude)
                    putDouble("latitude", latitude)
                    // Codes "1" and "4" pay the discounted amount with the chosen coupon; every
                    // other code pays balance2 and sends an empty bonus_id.
                    when (enity.pay_code) {
                        "1", "4" -> {
                            putString("money", amount)
                            putString("bonus_id", bonusId)
                        }
                        else -> {
                            putString("money", "${balance2}")
                            putString("bonus_id", "")
                        }
                    }
                }
            }
            fingerprintPayDialog?.show(supportFragmentManager, "pay")
        } else {
            payFragmentDialog = PayFragmentDialog().apply {
                arguments = Bundle().apply {
                    putString("seller_id", "${orderDetail?.seller_id}")
                    putString("orderNo", orderDetail?.order_sn)
                    putString("orderId", "${orderDetail?.order_id}")
                    putString("bill_type", "${intent.getIntExtra("bill_type", -1)}")
                    putString("pay_id", enity.pay_code)
                    putDouble("longitude", longitude)
                    putDouble("latitude", latitude)
                    when (enity.pay_code) {
                        "1", "4" -> {
                            putString("money", amount)
                            putString("bonus_id", bonusId)
                        }
                        else -> {
                            putString("money", "${balance2}")
                            putString("bonus_id", "")
                        }
                    }
                }
            }
            payFragmentDialog?.show(supportFragmentManager, "pay")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(bundle: Bundle?) {
        recycler_pay_way_view.layoutManager = LinearLayoutManager(this)
        recycler_pay_way_view.adapter = payWayAdapter
        // Clears any WeChat callback left from a previous screen before this one takes over.
        WXEntryActivity.setCallback(null)
        btn_coupon.setOnClickListener {
            when (orderDetail) {
                // The coupon list needs seller and order data, so it is not opened until
                // orderDetail has loaded.
                null -> showToastAt("正在获取您的订单信息，请耐心等待")
                else -> this@PayConfirmActivity.startActivityForResult(CouponListActivity::class.java, 10) {
                    it.putExtra("bill_type", this@PayConfirmActivity.intent.getIntExtra("bill_type", -1))
                    it.putExtra("seller_id", orderDetail?.seller_id)
                    it.putExtra("order_id", this@PayConfirmActivity.intent.getIntExtra("order_id", -1))
                    it.putExtra("sellerName", orderDetail?.seller_name)
                    it.putExtra("canyin_apply", this@PayConfirmActivity.intent.getStringExtra("canyin_apply"))
                    // "0" is sent when no payment way has been picked yet.
                    it.putExtra("pay_id", payType?.pay_code ?: "0")
                }
            }
        }
        check_box.setOnCheckedChangeListener { _, _ ->
            refreshPayMoney()
        }
        btn_pay.setOnClickListener {
            // Throttled so a quick double tap does not start two payments.
            throttle {
                // The empty check prevents an out-of-range index before the payment list loads;
                // selectedPosition must still lie within data.
                if (payWayAdapter.data.isNotEmpty()) {
                    selectPayType(payWayAdapter.data[payWayAdapter.selectedPosition] as PayTypesEnity)
                }
            }
        }
        payWayAdapter.setItemClickListener { position ->
            payType = payWayAdapter.data[position] as PayTypesEnity?
            if (intent.getIntExtra("bill_type", -1) == 3) {
                // For bill_type 3, any change of payment way drops the selected coupon.
                bonusId = ""
            }
            val payIds = (payWayAdapter.data[position] as PayTypesEnity).pay_code
            when (payIds) {
                "1", "2", "3", "4", "7", "8" -> {
                    tv_discounts.makeGone()
                    btn_coupon.makeGone()
                    refreshPayMoney()
                }
                "6" -> {
                    // A zero balance is taken to mean it has not loaded yet. payType has already
                    // changed, but the amounts shown stay as they were.
                    if (balance == 0.0) {
                        showToastAt("正在获取本日检车金数量")
                        return@setItemClickListener
                    }
                    tv_money.setSpannedText(balance.toString().toSpan { }.apply { append("克".toSpan { }) })
                    tv_discounts.makeGone()
                    btn_coupon.makeGone()
                    tv_bottom_money.text = "${balance}克"
                }
            }
        }
        initParallaxBack()
    }

    override fun onPayResult(result: Map<String, String>) {
        printLog(result)
        val str = result["SUCCESS"]
        // parseBoolean is true only for "true" in any case; a missing or other value goes to the
        // error query.
        if (str != null && java.lang.Boolean.parseBoolean(str)) {
            startActivity(PayResultActivity::class.java)
            finish()
        } else {
            launchErrorQuery(intent.getIntExtra("bill_type", -1), intent.getIntExtra("order_id", -1), result["ERRORMSG"])
        }
    }

    override fun onPayError(errorMsg: String?) {
        launchErrorQuery(intent.getIntExtra("bill_type", -1), intent.getIntExtra("order_id", -1), errorMsg)
    }

}
