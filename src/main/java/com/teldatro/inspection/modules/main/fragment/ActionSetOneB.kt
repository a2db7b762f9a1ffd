/*
 * An action on a SpannableBuilder that, when invoked, passes Typeface.BOLD to the builder's style
 * call through one private helper.
 */
package com.teldatro.inspection.modules.main.fragment

import android.graphics.Typeface
import zenmerix.integrate.utils.SpannableBuilder

internal object ActionSetOneB : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        applyTwo(builder)
    }

    private fun applyTwo(builder: SpannableBuilder) {
        builder.style(Typeface.BOLD)
    }
}
