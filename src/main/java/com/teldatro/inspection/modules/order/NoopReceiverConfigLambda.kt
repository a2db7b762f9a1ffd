/*
 * Receiver lambda for SpannableBuilder that leaves the builder untouched when invoked.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.SpannableBuilder

private object NoopReceiverConfigLambda : (SpannableBuilder) -> Unit {
	override fun invoke(receiver: SpannableBuilder) {
	//do nothing
	}
}
