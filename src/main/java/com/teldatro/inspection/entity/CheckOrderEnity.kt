/*
 * Holds two nullable numbers, pay_num and price, either of which may be null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CheckOrderEnity(
    val pay_num: Double?,
    val price: Double?
)
