/*
 * Marks an Intent's type extra as set, overwriting any type already present.
 */
package com.teldatro.inspection.modules

import android.content.Intent

internal object SetTypeIntentFiller {
    fun applySetType(it: Intent) {
        it.putExtra("type", "set")
    }
}
