/*
 * Styles a span with style(1) and the color #FF461B; the activity uses it for the member-price
 * prefix.
 */
package com.teldatro.inspection.modules.shopping

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

internal object BoldRedPriceStyle : (SpannableBuilder) -> Unit {
    override fun invoke(spannable: SpannableBuilder) {
        spannable.style(1)
        spannable.color(Color.parseColor("#FF461B"))
    }
}
