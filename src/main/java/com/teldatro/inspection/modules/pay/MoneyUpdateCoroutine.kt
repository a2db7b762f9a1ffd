/*
 * Applies a loaded order detail to the payment screen. It stores the detail on the activity, then
 * draws the amounts on the main thread, saves the raw strings and increments the shared counter.
 */
package com.teldatro.inspection.modules.pay

import android.widget.TextView
import zenmerix.integrate.utils.setSpannedText
import zenmerix.integrate.utils.styled
import zenmerix.integrate.widget.autofit.AutofitTextView
import com.teldatro.inspection.R
import com.teldatro.inspection.entity.OrderDetailEntity
import java.math.RoundingMode
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MoneyUpdateCoroutine(
  private val getData: GetDataCoroutine,
  private val counter: Ref.IntRef
) {

  suspend fun invokeSuspend(coroutineScope: CoroutineScope,
                            it: OrderDetailEntity?) {
    getData.activity.orderDetail = it
    withContext(Dispatchers.Main) {
      // Cash is parsed as a decimal and rounded half-up to two places, so "12.345" shows 12.35 and
      // "5" shows 5.00. A null or unparsable value shows 0.00, drawn at twice the sign's size.
      getData.activity.findViewById<AutofitTextView>(R.id.tv_money).setSpannedText(
        styled("￥") { }.append(
          styled((it?.cash?.toBigDecimalOrNull()
            ?.setScale(2, RoundingMode.HALF_UP)
            ?.toString() ?: "0.00")) { relativeSize(2F) }
        ))
      // The discount is shown as received, unrounded.
      getData.activity.findViewById<AutofitTextView>(R.id.tv_discounts)
        .text = "已优惠${it?.preferen ?: "0.00"}元"
      getData.activity.findViewById<TextView>(R.id.tv_bottom_money).setSpannedText(
        styled("￥") { }.append((styled((it?.cash?.toBigDecimalOrNull()
          ?.setScale(2, RoundingMode.HALF_UP)
          ?.toString() ?: "0.00")) { }))
      )
      // These keep the raw strings, not the rounded display text.
      getData.activity.amount = it?.cash.toString()
      getData.activity.deductibleAmount = it?.preferen.toString()
    }
    // hide the loading tip once both parallel loads have finished
    if (++counter.element >= 2) { getData.activity.hideTipLoading() }
  }
}
