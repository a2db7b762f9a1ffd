/*
 * Holds a nullable integer and URL pair; both may be absent.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CanDestroyEntity(
    val can: Int?,
    val url: String?,
)
