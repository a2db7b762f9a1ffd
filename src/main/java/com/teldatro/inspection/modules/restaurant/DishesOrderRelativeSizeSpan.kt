/*
 * A SpannableBuilder block that applies a relative size of 1.6 to its text.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

val dishesOrderRelativeSizeSpan: SpannableBuilder.() -> Unit = { relativeSize(1.6f) }
