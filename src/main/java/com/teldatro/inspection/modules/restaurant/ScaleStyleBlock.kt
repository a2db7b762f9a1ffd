package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Apply scale (larger text) to the SpannableBuilder.
 */
private object ScaleStyleBlock {
    /**
     * Configure the SpannableBuilder with scaled text styling (1.6x).
     * @param builder The SpannableBuilder to configure
     */
    fun applyScale(builder: SpannableBuilder) {
        // Text size is multiplied by 1.6, so 10sp text renders at 16sp.
        builder.relativeSize(1.6f)
    }
}
