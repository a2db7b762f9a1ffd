/*
 * An action on a SpannableBuilder that, when invoked, passes Typeface.BOLD to the builder's style
 * call through one private helper, changing nothing else.
 */
package com.teldatro.inspection.modules.main.fragment

import android.graphics.Typeface
import zenmerix.integrate.utils.SpannableBuilder

internal object ActionSetOneC : (SpannableBuilder) -> Unit {
    override fun invoke(builder: SpannableBuilder) {
        applyThree(builder)
    }

    private fun applyThree(builder: SpannableBuilder) {
        builder.style(Typeface.BOLD)
    }
}
