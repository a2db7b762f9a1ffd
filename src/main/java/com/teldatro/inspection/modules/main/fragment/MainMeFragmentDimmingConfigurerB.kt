/*
 * Applies a relative size of 0.6 to the given SpannableBuilder by calling relativeSize.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.SpannableBuilder

internal object MainMeFragmentDimmingConfigurerB {

    fun applyDimming(receiver: SpannableBuilder) {
        receiver.relativeSize(0.6f)
    }

}
