/*
 * A SpannableBuilder block that does nothing, so applying it adds no span.
 */
package com.teldatro.inspection.modules.restaurant

import zenmerix.integrate.utils.SpannableBuilder

val dishesOrderNoOpSpan: (SpannableBuilder.() -> Unit) = { }
