package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Apply strikethrough styling to the SpannableBuilder.
 */
private object ResetStyleBlock {
    /**
     * Configure the SpannableBuilder with strikethrough styling.
     * @param builder The SpannableBuilder to configure
     */
    fun applyReset(builder: SpannableBuilder) {
        // Only a strikethrough is added here; text size stays unchanged.
        builder.strikethrough()
    }
}
