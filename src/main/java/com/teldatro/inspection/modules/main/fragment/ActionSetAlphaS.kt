/*
 * An action on a SpannableBuilder that, when invoked, calls the builder's relativeSize with 0.6
 * and makes no other changes.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.SpannableBuilder

internal object ActionSetAlphaS : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        applyAlpha(builder)
    }

    private fun applyAlpha(builder: SpannableBuilder) {
        builder.relativeSize(0.6f)
    }
}
