/*
 * Colors the first money amount with the same hex value that every other red segment here uses.
 */
package com.teldatro.inspection.modules.order

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

/** 第一个"*元" */
internal object RedFirstMoneySpan : ((SpannableBuilder) -> Unit) {
    override fun invoke(builder: SpannableBuilder) {
        builder.apply {
            color(Color.parseColor("#FD241E"))
        }
    }
}
