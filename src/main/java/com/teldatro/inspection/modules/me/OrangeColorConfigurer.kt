/*
 * Singleton styling callback that applies one fixed text color to a SpannableBuilder.
 */
package com.teldatro.inspection.modules.me

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

internal object OrangeColorConfigurer : (SpannableBuilder) -> Unit {
    override fun invoke(receiver: SpannableBuilder) {
        // parseColor turns the #RRGGBB string into an ARGB int.
        receiver.color(Color.parseColor("#F57B23"))
    }
}
