/*
 * Singleton SpannableBuilder callback that leaves the builder unchanged.
 */
package com.teldatro.inspection.modules.me

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Fits anywhere a (SpannableBuilder) -> Unit is expected.
 */
internal object EmptyReceiverConfigurer : (SpannableBuilder) -> Unit {
    override fun invoke(receiver: SpannableBuilder) {
        // 不做额外配置
    }
}
