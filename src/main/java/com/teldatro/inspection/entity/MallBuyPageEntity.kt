/*
 * Purchase page data made of a nullable delivery address, nullable money totals and two text
 * fields, each part an immutable record.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class MallBuyPageEntity(
    val address: Address?,
    val money: Money?,
    val word_1: String?,
    val word_2: String?
) {
    @Keep
    data class Address(
        val family_address: String?,
        val phone: String?,
        val user_name: String?
    )

    /**
     * Every amount is a nullable string, so it must be parsed before any arithmetic.
     */
    @Keep
    data class Money(
        val money: String?,
        val total_member_price: String?,
        val total_quan: String?,
        val total_store_price: String?,
        val total_youhui: String?
    )
}
