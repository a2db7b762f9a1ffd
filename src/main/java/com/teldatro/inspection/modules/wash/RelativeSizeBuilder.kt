package com.teldatro.inspection.modules.wash

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Shrinks the span to 0.6 of the normal text size.
 */
object RelativeSizeBuilder : Function1<SpannableBuilder, Unit> {

    override fun invoke(builder: SpannableBuilder) {

        // Scales relative to the surrounding text, e.g. 20sp text becomes 12sp.
        builder.relativeSize(0.6f)

    }

}
