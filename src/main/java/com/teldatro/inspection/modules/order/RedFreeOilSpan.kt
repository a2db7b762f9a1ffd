/*
 * Applies the shared hex color to its segment; parseColor runs again on each call.
 */
package com.teldatro.inspection.modules.order

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

internal object RedFreeOilSpan : ((SpannableBuilder) -> Unit) {
    override fun invoke(builder: SpannableBuilder) {
        builder.apply {
            color(Color.parseColor("#FD241E"))
        }
    }
}
