/*
 * A style function that leaves the SpannableBuilder unchanged; both invoke and applyNoop do
 * nothing.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

object TaoCanNoop : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        applyNoop(builder)
    }

    fun applyNoop(builder: SpannableBuilder) {
    }
}
