/*
 * Span styler that shrinks the styled text to 0.6 of its surrounding size.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.utils.SpannableBuilder

object DimAlphaSetter : (SpannableBuilder) -> Unit {
    override fun invoke(p1: SpannableBuilder) {
        p1.relativeSize(0.6f)
    }
}
