package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

/**
 * No-op style mode: empty implementation, no styling applied.
 */
private object NoOpStyleBlock {
    /**
     * Configure the SpannableBuilder with no styling.
     * @param builder The SpannableBuilder to configure
     */
    fun configure(builder: SpannableBuilder) {
        // Empty implementation - no styling applied
    }
}
