/*
 * Applies relativeSize(1.6f) to a SpannableBuilder; invoke forwards to applyLargeScale so the
 * object can be passed as a function.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

object TaoCanLargeScale : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        applyLargeScale(builder)
    }

    fun applyLargeScale(builder: SpannableBuilder) {
        builder.relativeSize(1.6f)
    }
}
