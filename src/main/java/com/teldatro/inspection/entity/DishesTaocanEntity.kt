/*
 * Holds one record's prices, flags and display fields as nullable text, plus a nullable list of
 * nested entries.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class DishesTaocanEntity(
	val active_date: String?,
	val active_price: String?,
	val best_group: String?,
	val best_num: String?,
	val cai_list: List<Cai>?,
	val case_id: String?,
	val case_name: String?,
	val case_pic: String?,
	val is_commend: String?,
	val is_cuxiao: String?,
	val is_hot: String?,
	val is_show: String?,
	val member_price: String?,
	val remark: String?,
	val seller_id: String?,
	val show_xh: String?,
	val store_price: String?
) {
	/**
	 * Each nested entry keeps its count as nullable text, so it must be parsed before any
	 * arithmetic.
	 */
	@Keep
	data class Cai(
		val meal_name: String?,
		val meal_pic: String?,
		val num: String?
	)
}
