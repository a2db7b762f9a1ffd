/*
 * Style callback that applies a strikethrough to the spanned text.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.utils.SpannableBuilder

private object ClearStyleLambda : Function1<SpannableBuilder, Unit> {
    override fun invoke(it: SpannableBuilder) {
        it.strikethrough()
    }
}
