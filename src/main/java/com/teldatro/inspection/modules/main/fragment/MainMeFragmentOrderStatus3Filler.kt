/*
 * Stores the Int 3 under "order_status" in the intent, replacing any earlier value.
 */
package com.teldatro.inspection.modules.main.fragment

import android.content.Intent

internal object MainMeFragmentOrderStatus3Filler {

    fun fillIntent(intent: Intent) {
        intent.putExtra("order_status", 3)
    }

}
