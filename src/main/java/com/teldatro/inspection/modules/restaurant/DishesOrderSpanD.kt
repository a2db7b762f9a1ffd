/*
 * A span callback for a SpannableBuilder that makes no change to it.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

internal object DishesOrderSpanD : (SpannableBuilder) -> Unit {
	override fun invoke(receiver: SpannableBuilder) {
	}
}
