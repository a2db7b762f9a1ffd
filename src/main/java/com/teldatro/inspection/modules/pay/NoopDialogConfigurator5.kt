/*
 * Used wherever a SpannableBuilder callback is required; its invoke body is empty.
 */
package com.teldatro.inspection.modules.pay

import zenmerix.integrate.utils.SpannableBuilder

// Leaves the builder's defaults unchanged
internal object NoopDialogConfigurator5 : (SpannableBuilder) -> Unit {
    override operator fun invoke(builder: SpannableBuilder) {
    }
}
