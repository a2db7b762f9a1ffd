/*
 * Holds num1, num2 and tip1, all nullable strings, as one immutable value.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CarPromptingEntity(
    val num1: String?,
    val num2: String?,
    val tip1: String?,
)
