package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Lambda: SpannableBuilder 空配置 lambda
 */
internal object NoOpConfigLambda : Function1<SpannableBuilder, Unit> {
    /**
     * Leaves the builder unchanged; one shared instance serves every call.
     */
    override fun invoke(receiver: SpannableBuilder) {
        // 空操作 — 无额外配置
    }
}
