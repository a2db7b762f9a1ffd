/*
 * SpannableBuilder receiver that applies a relative size of 0.6 to its text.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.utils.SpannableBuilder

private object SetAlphaLambda : (SpannableBuilder) -> Unit {
    override fun invoke(setter: SpannableBuilder) {
        setter.relativeSize(0.6f)
    }
}
