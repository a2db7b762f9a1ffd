/*
 * A styling callback that sets its segment's color from a hex string, which Color.parseColor
 * parses on every call.
 */
package com.teldatro.inspection.modules.order

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

/** 红色的“加油券” */
internal object RedCouponSpan : ((SpannableBuilder) -> Unit) {
    override fun invoke(builder: SpannableBuilder) {
        builder.apply {
            color(Color.parseColor("#FD241E"))
        }
    }
}
