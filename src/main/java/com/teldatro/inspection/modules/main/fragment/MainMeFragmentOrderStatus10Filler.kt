/*
 * Stores the Int 10 under "order_status" in the intent, replacing any earlier value.
 */
package com.teldatro.inspection.modules.main.fragment

import android.content.Intent

internal object MainMeFragmentOrderStatus10Filler {

    fun fillIntent(intent: Intent) {
        intent.putExtra("order_status", 10)
    }

}
