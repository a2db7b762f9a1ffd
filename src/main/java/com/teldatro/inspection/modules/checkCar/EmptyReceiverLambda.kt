/*
 * SpannableBuilder receiver that makes no change to the builder.
 */
package com.teldatro.inspection.modules.checkCar

import zenmerix.integrate.utils.SpannableBuilder

private object EmptyReceiverLambda : (SpannableBuilder) -> Unit {
    override fun invoke(simple: SpannableBuilder) = Unit
}
