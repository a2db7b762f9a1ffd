/*
 * A callback passed to styled that adds nothing, so its segment keeps its default look.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

internal object PlainGetSpan : ((SpannableBuilder) -> Unit) {
    override fun invoke(builder: SpannableBuilder) {
        builder.apply {
        }
    }
}
