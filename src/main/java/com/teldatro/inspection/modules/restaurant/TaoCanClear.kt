/*
 * Applies strikethrough to a SpannableBuilder; invoke delegates to applyClear, so the object works
 * as a function value.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

object TaoCanClear : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        applyClear(builder)
    }

    fun applyClear(builder: SpannableBuilder) {
        builder.strikethrough()
    }
}
