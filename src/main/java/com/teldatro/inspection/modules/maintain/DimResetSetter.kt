/*
 * Span styler that changes nothing; invoking it leaves the builder untouched.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.utils.SpannableBuilder

object DimResetSetter : (SpannableBuilder) -> Unit {
    override fun invoke(p1: SpannableBuilder) {
    }
}
