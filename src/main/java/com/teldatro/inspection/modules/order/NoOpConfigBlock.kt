/*
 * Config block that returns without changing the given SpannableBuilder.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

object NoOpConfigBlock {
    fun configure(builder: SpannableBuilder) = Unit
}
