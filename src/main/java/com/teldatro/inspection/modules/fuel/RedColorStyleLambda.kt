/*
 * Style callback that colours the spanned text with a fixed colour parsed from a hex string.
 */
package com.teldatro.inspection.modules.fuel

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

private object RedColorStyleLambda : Function1<SpannableBuilder, Unit> {
    override fun invoke(it: SpannableBuilder) {
        it.color(Color.parseColor("#FF461B"))
    }
}
