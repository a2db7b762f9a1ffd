/*
 * Groups string fields, all nullable except tips1, which is a non-null mutable list of strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CashIndexEnity(
    val minimum: String?,
    val profit: String?,
    val tips: String?,
    val way: String?,
    val tips1: MutableList<String>,
    val bank_card: String?,
    val agent_type: String?,
)
