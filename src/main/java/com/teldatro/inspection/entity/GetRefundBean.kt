/*
 * Holds six nullable values, two of them string lists, in an immutable data class.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class GetRefundBean(
    val balance: String?,
    val because: List<String>?,
    val kou: String?,
    val xuzhi: List<String>?,
    val yue: String?,
    val msg: String?,
)
