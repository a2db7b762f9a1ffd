/*
 * An action on a SpannableBuilder whose invoke hands the builder to an empty method, so the
 * builder stays unchanged.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.SpannableBuilder

internal object ActionNoOpT : (SpannableBuilder) -> Unit {
        override fun invoke(builder: SpannableBuilder) {
            applyNoOp(builder)
        }

        private fun applyNoOp(builder: SpannableBuilder) {
        }
    }
