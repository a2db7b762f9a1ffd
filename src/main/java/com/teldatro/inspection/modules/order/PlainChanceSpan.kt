/*
 * A styling callback for a subtitle segment; its empty block leaves that text unstyled.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

internal object PlainChanceSpan : ((SpannableBuilder) -> Unit) {
    override fun invoke(builder: SpannableBuilder) {
        builder.apply {
        }
    }
}
