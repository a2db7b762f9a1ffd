package com.teldatro.inspection.modules.pay

import android.annotation.SuppressLint
import zenmerix.integrate.annotation.SwipeBackEnabled
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.gone
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import zenmerix.integrate.utils.visible
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.PayTypesEnity
import com.teldatro.inspection.entity.request
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.android.synthetic.main.activity_pay_confirm.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pay.sdk.core.callback.PayResultCallback

@SwipeBackEnabled(false)
@ContentLayout(R.layout.activity_pay_confirm)
class PayConfirmActivity : BaseActivity(), PayResultCallback {
    private var payFragmentDialog: PayFragmentDialog? = null
    private var fingerprintPayDialog: FingerprintPayDialog? = null
    private var payType: PayTypesEnity? = null
    private var longitude: Double = 0.toDouble()
    private var amount: String = "0.00"
    private var deductibleAmount: String = "0.00"

    // Loads the computed order amounts and, when isDeduct is true, the coupons that can be used.
    @SuppressLint("SetTextI18n")
    fun getMoney(isDeduct: Boolean?) {
        // The amount and coupon requests run as separate coroutines, so their results can reach
        // the views in either order.
        launchWithLifecycle {
            val request = PaymentApi.provider.computeOrder(
                orderUser = getOrderDetail()?.seller_id ?: 0,
                discounts_bid = intent.getIntExtra("order_id", -1),
                bonusId = getBonusId(),
                bill_type = intent.getIntExtra("bill_type", -1),
                ptid = getPayWayAdapter().data[getPayWayAdapter().getSelectedPosition()].pay_code ?: "0",
                broker_user = if (check_box.isChecked) "1" else "0"
            )
            request(request, { result, _ ->
                if (result != null) {
                    // The views are only updated after switching to the main thread.
                    withContext(Dispatchers.Main) {
                        tv_discounts.text = "已优惠${result.preferen}元"
                        // For bill_type 9 the stored amount is not updated, although both price
                        // labels below still are.
                        if (intent.getIntExtra("bill_type", -1) != 9) {
                            setMoneyText(result.cash.toString())
                        }
                        setDiscountText(result.preferen.toString())
                        // Cash is shown rounded half-up to two places, e.g. "12.345" becomes
                        // "12.35"; a null or non-numeric value shows "0.00".
                        tv_money.setSpannedText(
                            "￥".styled { }
                                .append((result.cash?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toString() ?: "0.00")
                                    .styled { })
                        )//显示金额
                        tv_bottom_money.setSpannedText("￥".styled { }
                            .append((result.cash?.toBigDecimalOrNull()?.setScale(2, RoundingMode.HALF_UP)?.toString() ?: "0.00")
                            .styled { }))//显示需要支付的金额
                        // The voucher hint is written only for a numeric quan above zero;
                        // otherwise the label keeps its earlier text.
                        if (result.quan?.toDoubleOrNull()
                            != null && result.quan!!.toDouble() > 0
                        ) {
                            tv_collocation_yangche.setSpannedText("可用"
                                .styled { }
                                .append(BigDecimal(result.quan).setScale(2, RoundingMode.HALF_UP).toString().styled {
                                    color(getResColor(R.color.red_800_color_code))
                                })
                                .append("元养车券"
                                    .styled { })
                            )
                        }
                    }
                }
            },
                { }, isFilter = false)
        }

        // A null isDeduct throws here, after the order-amount request has already been launched.
        if (isDeduct!!) {
            launchWithLifecycle {
                val request = PaymentApi.provider.fetchUsableBonus(
                    page = 1,
                    size = 1000,
                    bill_type = intent.getIntExtra("bill_type", -1),
                    seller_id = intent.getIntExtra("seller_id", -1),
                    order_id = intent.getIntExtra("order_id", -1),
                    canyin_apply = intent.getStringExtra("canyin_apply"),
                    ptid = getPayType()?.pay_code
                )
                request(request,
                    { result, _ ->
                        if (result.isNullOrEmpty()) {
                            // A null or empty coupon list returns here and leaves the coupon views
                            // and the stored bonus id as they were.
                            return@request
                        }
                        withContext(Dispatchers.Main) {
                            var isHadCoupon = false//未使用优惠券
                            // For bill_type 3 no coupon is matched, so isHadCoupon stays false and
                            // the stored bonus id is always cleared below.
                            if (intent.getIntExtra("bill_type", -1) != 3) {
                                result.forEach { bonus ->
                                    if (bonus.bonus_id == getBonusId()) {
                                        when (bonus.bonus_type) {
                                            "1" -> tv_coupon.text = "${bonus.bonus_value}元代金券"
                                            "2" -> tv_coupon.text = "${bonus.bonus_value}折折扣券"
                                            "3" -> tv_coupon.text = "${bonus.bonus_value}元满减券"
                                        }
                                        ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                                        tv_coupon.setTextColor(getResColor(R.color.textButton))
                                        iv_pay_confirm_start.visible()
                                        isHadCoupon = true
                                    }
                                }
                            }
                            if (!isHadCoupon) {
                                // The stored bonus id matched none of the usable coupons, so it is
                                // cleared; later amount requests then send no coupon.
                                setBonusId("")
                                if (result.isNotEmpty()) {
                                    tv_coupon.text = "可用${result.size}张"
                                    ll_pay_confirm_coupon.setBackgroundResource(R.drawable.bg_pay_confirm_coupon)
                                    tv_coupon.setTextColor(getResColor(R.color.textButton))
                                    iv_pay_confirm_start.visible()
                                } else {
                                    tv_coupon.text = "无优惠券"
                                    ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                                    tv_coupon.setTextColor(getResColor(R.color.textGray))
                                    iv_pay_confirm_start.gone()
                                }
                            }
                        }
                    },
                    { e ->
                        if (e.errorCode() == "-2") {
                            // Only error code "-2" resets the coupon row to "无优惠券"; any other
                            // error leaves it unchanged.
                            withContext(Dispatchers.Main) {
                                setBonusId("")
                                tv_coupon.text = "无优惠券"
                                ll_pay_confirm_coupon.setBackgroundResource(R.color.colorContent)
                                tv_coupon.setTextColor(getResColor(R.color.textGray))
                                iv_pay_confirm_start.gone()
                            }
                        }
                    }, isFilter = false)
            }
        }
    }
}
