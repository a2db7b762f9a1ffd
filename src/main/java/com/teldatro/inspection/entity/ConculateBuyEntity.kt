/*
 * Wraps a single nullable amount, which is stored as text rather than a number.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class ConculateBuyEntity(
    val amount: String?
)
