/*
 * Copies the seller_type extra from the PayAction activity's intent into a given intent,
 * defaulting to -1.
 */
package com.teldatro.inspection.modules.maintain

import android.content.Intent

internal class SellerTypeExtrasFiller(
  private val pay: PayAction,
) : (Intent) -> Unit {
  override fun invoke(intent: Intent) {
    intent.putExtra("seller_type",
        pay.activity.intent.getIntExtra("seller_type", -1))
  }
}
