package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

/**
 * Lambda: SpannableBuilder 配置 lambda
 */
internal object AspectRatioConfigLambda : Function1<SpannableBuilder, Unit> {
    override fun invoke(receiver: SpannableBuilder) {
        // This is a singleton, so every span configured through it gets this same factor.
        // Scales text to 1.4285 times its size, e.g. 14sp becomes about 20sp.
        receiver.relativeSize(1.4285f)
    }
}
