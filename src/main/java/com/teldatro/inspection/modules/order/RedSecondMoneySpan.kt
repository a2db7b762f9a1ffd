/*
 * A styling callback that colors the second money amount with the same hex value as the first.
 */
package com.teldatro.inspection.modules.order

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

internal object RedSecondMoneySpan : ((SpannableBuilder) -> Unit) {
    override fun invoke(builder: SpannableBuilder) {
        builder.apply {
            color(Color.parseColor("#FD241E"))
        }
    }
}
