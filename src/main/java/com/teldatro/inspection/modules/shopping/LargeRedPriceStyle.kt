/*
 * Applies style(1), scales the text to 1.6 times its size and colors it #FF461B; used for the
 * member price.
 */
package com.teldatro.inspection.modules.shopping

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

internal object LargeRedPriceStyle : (SpannableBuilder) -> Unit {
    override fun invoke(spannable: SpannableBuilder) {
        spannable.style(1)
        spannable.relativeSize(1.6F)
        spannable.color(Color.parseColor("#FF461B"))
    }
}
