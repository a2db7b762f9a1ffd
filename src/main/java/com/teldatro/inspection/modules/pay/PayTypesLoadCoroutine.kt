/*
 * Handles a loaded order detail for payment: it stores the detail, refreshes the price display on
 * the main thread, then requests pay types and usable coupons for this bill type and seller.
 * Pay-type results and failures go to activity methods along with the shared counter. A coupon
 * failure goes to resetCoupon. The counter is incremented once more at the end.
 */
package com.teldatro.inspection.modules.pay

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R
import com.teldatro.inspection.api.PaymentApi
import com.teldatro.inspection.entity.OrderDetailEntity
import com.teldatro.inspection.entity.request
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PayTypesLoadCoroutine(
  private val getData: GetDataCoroutine, private val counter: Ref.IntRef
) {

  suspend fun invokeSuspend(coroutineScope: CoroutineScope, it: OrderDetailEntity?) {
      getData.activity.orderDetail = it

      withContext(Dispatchers.Main) { getData.activity.priceDisplayCoroutine(getData.activity, it) }

      // The bill type comes from the launch intent, -1 when absent, and is sent as text here but
      // as an int to the coupon call.
      PaymentApi.instance.payTypes(
        getData.activity.intent.getIntExtra("bill_type", -1).toString(),
        getData.activity.orderDetail?.seller_id
      ).request({ payTypes, _ -> getData.activity.loadPayTypesCoroutine(getData.activity, payTypes, 0, counter) },
        { getData.activity.errorToastCoroutine(getData.activity, it, counter) })

      // Missing seller or order ids are sent as -1, and the selected pay type's code is sent, "0"
      // when none is chosen.
      PaymentApi.instance.fetchUsableBonus(
        1, 1000,
        getData.activity.intent.getIntExtra("bill_type", -1),
        getData.activity.orderDetail?.seller_id ?: -1,
        getData.activity.orderDetail?.order_id ?: -1,
        getData.activity.intent.getStringExtra("canyin_apply"),
        getData.activity.payType?.pay_code ?: "0"
      ).request({ coupons, _ -> getData.activity.couponLoadCoroutine(getData.activity, coupons, 0) }, { resetCoupon(it) })

      // hide the loading tip once both parallel loads have finished
      if (++counter.element >= 2) { getData.activity.hideTipLoading() }
    }

  private suspend fun resetCoupon(it: LoadResult) {
    // "-2": no usable coupon, show the empty coupon state
    if (it.code != -2) return
    withContext(Dispatchers.Main) {
      // Clearing bonusId keeps the stored coupon id consistent with the empty display set below.
      getData.activity.bonusId = ""
      getData.activity.findViewById<TextView>(R.id.tv_coupon).text = "无优惠券"
      getData.activity.findViewById<LinearLayout>(R.id.ll_pay_confirm_coupon)
        .setBackgroundResource(R.color.colorContent)
      getData.activity.findViewById<TextView>(R.id.tv_coupon)
        .setTextColor(getData.activity.getResColor(R.color.textGray))
      getData.activity.findViewById<AppCompatImageView>(R.id.iv_pay_confirm_start).makeGone()
    }
  }
}
