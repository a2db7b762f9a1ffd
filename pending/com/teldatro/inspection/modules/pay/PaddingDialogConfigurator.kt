package com.teldatro.inspection.modules.pay

import zenmerix.integrate.utils.SpannableBuilder

internal object PaddingDialogConfigurator : (SpannableBuilder) -> Unit {
    /**
     * Only the padding changes, set to 2.0f. Everything else stays default.
     */
    override operator fun invoke(builder: SpannableBuilder) {
        builder.setPadding(2.0f)
    }
}
