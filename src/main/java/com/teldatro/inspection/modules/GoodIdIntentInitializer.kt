/*
 * Copies the JSON's goods_id into an intent's good_id extra; if the key is absent, getString
 * throws JSONException.
 */
package com.teldatro.inspection.modules

import android.content.Intent
import org.json.JSONObject

class GoodIdIntentInitializer(
        private val goodsJson: JSONObject
) : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("good_id", goodsJson.getString("goods_id"))
    }
}
