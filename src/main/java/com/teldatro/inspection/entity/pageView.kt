/*
 * Holds nullable fields with a nested Bank record in the bank field. @Keep on both classes stops
 * shrinking from removing or renaming them.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class pageView(
    val bank: Bank?,
    val is_view: Int?,
    val payment_code: String?,
    val phone: String?,
    val money: String?,
    val buy_status: Int?,
    val ss_status: Int?,
    val time: Long?,
    val appeal: Int?,
    val pay_img: String?
){@Keep
data class Bank(
    val bank_card: String?,
    val bank_name: String?,
    val bank_site: String?,
    val user_name: String?
)}
