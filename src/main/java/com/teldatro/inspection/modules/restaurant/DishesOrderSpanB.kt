/*
 * Scales text to 1.6 times its relative size, and let {} discards the builder's result.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

internal object DishesOrderSpanB : (SpannableBuilder) -> Unit {
	override fun invoke(receiver: SpannableBuilder) = receiver.relativeSize(1.6f).let {}
}
