/*
 * Style callback that applies a fixed hex-parsed colour and doubles the spanned text's relative
 * size.
 */
package com.teldatro.inspection.modules.fuel

import android.graphics.Color
import zenmerix.integrate.utils.SpannableBuilder

private object RedColorWidthStyleLambda : Function1<SpannableBuilder, Unit> {
    override fun invoke(it: SpannableBuilder) {
        it.color(Color.parseColor("#FF461B"))
        it.relativeSize(2F)
    }
}
