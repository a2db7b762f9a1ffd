/*
 * Pairs a nullable bizUserId with a nullable phone string.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class TSYSendCodeEntity(
    val bizUserId: String?,
    val phone: String?
)
