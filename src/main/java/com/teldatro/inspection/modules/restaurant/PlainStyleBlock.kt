package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Plain style mode: empty implementation, no styling applied.
 */
private object PlainStyleBlock {
    /**
     * Configure the SpannableBuilder with plain (no) styling.
     * @param builder The SpannableBuilder to configure
     */
    fun configure(builder: SpannableBuilder) {
        // Empty implementation - no styling applied
    }
}
