/*
 * Holds nullable Double amounts and a nullable is_low flag.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class UserCreditAmountEntity(
    val day: Double?,
    val is_low: Boolean?,
    val month: Double?,
    val month_money:Double?
)
