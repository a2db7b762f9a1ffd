/*
 * Strikes a span through and colors it #999999; the activity applies it to the store price.
 */
package com.teldatro.inspection.modules.shopping

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

internal object GrayPriceStyle : (SpannableBuilder) -> Unit {
    override fun invoke(spannable: SpannableBuilder) {
        spannable.strikethrough()
        spannable.color(Color.parseColor("#999999"))
    }
}
