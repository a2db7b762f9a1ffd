/*
 * An action on a SpannableBuilder that, when invoked, passes Typeface.BOLD to the builder's style
 * call through one private helper.
 */
package com.teldatro.inspection.modules.main.fragment

import android.graphics.Typeface
import zenmerix.integrate.utils.SpannableBuilder

internal object ActionSetOneA : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        applyOne(builder)
    }

    private fun applyOne(builder: SpannableBuilder) {
        builder.style(Typeface.BOLD)
    }
}
