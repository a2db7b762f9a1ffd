/*
 * Pairs an Int status with its status_text, neither of which may be null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class LodgeTypeEnity(
    val status: Int,
    val status_text: String
)
