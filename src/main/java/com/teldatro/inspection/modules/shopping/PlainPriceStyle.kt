package com.teldatro.inspection.modules.shopping

import zenmerix.integrate.utils.SpannableBuilder

/**
 * A no-op style, so every price segment still goes through styled().
 */
internal object PlainPriceStyle : (SpannableBuilder) -> Unit {
    override fun invoke(spannable: SpannableBuilder) {
        // the separator keeps the default text style
    }
}
