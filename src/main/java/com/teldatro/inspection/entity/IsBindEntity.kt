/*
 * Pairs a nullable Int state with a nullable msg string.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class IsBindEntity(
    val state: Int?,
    val msg: String?
)
