/*
 * Applies a fixed relative text size of 1.4285 to the builder.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

object AspectRatioConfigBlock {
    fun configure(builder: SpannableBuilder) {
        builder.relativeSize(1.4285f)
    }
}
