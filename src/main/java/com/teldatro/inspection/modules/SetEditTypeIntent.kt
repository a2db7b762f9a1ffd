/*
 * Marks an Intent's type extra as edit, replacing any earlier type value.
 */
package com.teldatro.inspection.modules

import android.content.Intent

internal object SetEditTypeIntent {
    fun applyEditType(it: Intent) {
        it.putExtra("type", "edit")
    }
}
