/*
 * Provides an apply function that takes a SpannableBuilder, leaves it unchanged and returns Unit.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.SpannableBuilder

internal object MainMeFragmentIdleConfigurer {

    @Suppress("UNUSED_PARAMETER")
    fun apply(receiver: SpannableBuilder) = Unit

}
