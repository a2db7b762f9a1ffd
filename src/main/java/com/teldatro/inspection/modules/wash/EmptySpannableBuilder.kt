/*
 * Implements the span-builder function type with an empty body, so applying it changes nothing.
 */
package com.teldatro.inspection.modules.wash

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Leaves the span unstyled.
 */
object EmptySpannableBuilder : Function1<SpannableBuilder, Unit> {

    override fun invoke(builder: SpannableBuilder) {
    }

}
