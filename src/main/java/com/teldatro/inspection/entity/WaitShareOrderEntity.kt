/*
 * Holds a pending order's id, flag and two amounts, all as nullable strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class WaitShareOrderEntity(
    val order_id: String?,
    val is_cdz: String?,
    val money1: String?,
    val money2: String?
)
