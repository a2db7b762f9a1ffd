/*
 * Style callback that shrinks the spanned text to 0.6 of its normal size.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.utils.SpannableBuilder

private object AlphaStyleLambda : Function1<SpannableBuilder, Unit> {
    override fun invoke(it: SpannableBuilder) {
        it.relativeSize(0.6F)
    }
}
