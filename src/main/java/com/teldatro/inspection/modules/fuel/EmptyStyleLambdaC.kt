/*
 * Style callback that leaves the SpannableBuilder unchanged and applies no styling.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.utils.SpannableBuilder

private object EmptyStyleLambdaC : Function1<SpannableBuilder, Unit> {
    override fun invoke(p1: SpannableBuilder) {
    }
}
