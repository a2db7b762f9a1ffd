/*
 * A callback that applies no styling, so the optional lead segment stays plain.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

/** 普通样式的“本站” */
internal object PlainLeadSpan : ((SpannableBuilder) -> Unit) {
    override fun invoke(builder: SpannableBuilder) {
        builder.apply {
        }
    }
}
