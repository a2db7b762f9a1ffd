/*
 * Applies strikethrough, and let {} drops the builder's result so invoke returns Unit.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

internal object DishesOrderStrikeSpan : (SpannableBuilder) -> Unit {
	override fun invoke(receiver: SpannableBuilder) = receiver.strikethrough().let {}
}
