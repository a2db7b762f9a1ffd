package com.teldatro.inspection.modules.pay

import zenmerix.integrate.utils.SpannableBuilder

internal object PaddingDialogConfigurator : (SpannableBuilder) -> Unit {
    /**
     * Only the size changes, to 2.0 times. Everything else stays default.
     */
    override operator fun invoke(builder: SpannableBuilder) {
        builder.relativeSize(2.0f)
    }
}
