/*
 * Holds one cash record: amounts and times as nullable strings, and ids, statuses and types as
 * nullable integers.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class ProfitCashsEnty(
    val amount: String?,
    val auditing_status: Int?,
    val cash_id: Int?,
    val cash_type: Int?,
    val create_time: String?,
    val pay_amount: String?,
    val user_info: String?,
    val user_type: Int?
)
