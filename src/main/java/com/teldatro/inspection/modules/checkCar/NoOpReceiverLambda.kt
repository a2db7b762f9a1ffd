/*
 * SpannableBuilder receiver that applies nothing and simply returns Unit.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.utils.SpannableBuilder

private object NoOpReceiverLambda : (SpannableBuilder) -> Unit {
    override fun invoke(setter: SpannableBuilder) = Unit
}
