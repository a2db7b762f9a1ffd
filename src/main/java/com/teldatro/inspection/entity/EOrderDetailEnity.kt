/*
 * Carries one order's amount and ids. Only order_id is non-null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class EOrderDetailEnity(
	val amount: String?,
	val preferen: String?,
	val seller_id: String?,
	val order_sn: String?,
	val order_id: String
)
