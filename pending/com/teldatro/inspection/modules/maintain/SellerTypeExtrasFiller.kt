package com.teldatro.inspection.modules.maintain

import android.content.Intent

internal class SellerTypeExtrasFiller(
  private val payOutcome: PayOutcome,
) : (Intent) -> Unit {
  /**
   * Passes the paying screen's seller type on, or -1 when absent.
   */
  override fun invoke(intent: Intent) {
    intent.putExtra("seller_type",
        payOutcome.owner.payRequest.pay.activity.intent.getIntExtra("seller_type", -1))
  }
}
