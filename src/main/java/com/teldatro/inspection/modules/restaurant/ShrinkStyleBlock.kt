package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Apply shrink (smaller text) to the SpannableBuilder.
 */
private object ShrinkStyleBlock {
    /**
     * Configure the SpannableBuilder with shrunk text styling (0.615x).
     * @param builder The SpannableBuilder to configure
     */
    fun applyScale(builder: SpannableBuilder) {
        // Text size is multiplied by 0.615; 1.6 × 0.615 ≈ 0.98, close to the original size.
        builder.relativeSize(0.615f)
    }
}
