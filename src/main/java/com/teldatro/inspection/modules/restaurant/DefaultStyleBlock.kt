package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Default style mode: empty implementation, no styling applied.
 */
private object DefaultStyleBlock {
    /**
     * Configure the SpannableBuilder with default (no) styling.
     * @param builder The SpannableBuilder to configure
     */
    fun configure(builder: SpannableBuilder) {
        // Empty implementation - no styling applied
    }
}
