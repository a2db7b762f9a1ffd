/*
 * Fills an Intent with int seller_id and seller_type extras parsed from the JSON's seller_id and
 * bill_type fields.
 */
package com.teldatro.inspection.modules

import android.content.Intent
import org.json.JSONObject

internal class SellerInfoIntentFiller(private val json: JSONObject) {
    fun putSellerExtras(it: Intent) {
        it.putExtra("seller_id", Integer.parseInt(json.getString("seller_id")))
        it.putExtra("seller_type", Integer.parseInt(json.getString("bill_type")))
    }
}
