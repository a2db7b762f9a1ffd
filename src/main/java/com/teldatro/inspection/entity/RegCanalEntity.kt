/*
 * Holds a reply made of nullable msg and status strings.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class RegCanalEntity(
    val msg: String?,
    val status: String?
)
