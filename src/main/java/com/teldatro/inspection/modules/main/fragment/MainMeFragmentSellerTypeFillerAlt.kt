/*
 * Stores the Int -1 under "seller_type" in the intent, replacing any earlier value.
 */
package com.teldatro.inspection.modules.main.fragment

import android.content.Intent

internal object MainMeFragmentSellerTypeFillerAlt {

    fun fillIntent(intent: Intent) {
        intent.putExtra("seller_type", -1)
    }

}
