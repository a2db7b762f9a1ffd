package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

private object AspectRatioConfigLambda : (SpannableBuilder) -> Unit {
	override fun invoke(builder: SpannableBuilder) {
		// Scales text to 1.4285 times its size, e.g. 14sp becomes about 20sp.
		builder.relativeSize(1.4285f)
	}
}
