/*
 * Writes a JSON record's bill_type and order_id onto an Intent as int extras, then sets its type
 * extra to details.
 */
package com.teldatro.inspection.modules

import android.content.Intent
import org.json.JSONObject

internal class DetailsIntentFiller(private val json: JSONObject) {
    fun putDetailsExtras(it: Intent) {
        it.putExtra("bill_type", Integer.parseInt(json.getString("bill_type")))
        // A missing key or non-integer text throws here, after bill_type has already been put on
        // the intent.
        it.putExtra("order_id", Integer.parseInt(json.getString("order_id")))
        it.putExtra("type", "details")
    }
}
