/*
 * Holds nullable strings plus an optional list of SevenEnity entries.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class JcjDetailEntity(
    val uid: String?,
    val income: String?,
    val tincome: String?,
    val price: String?,
    val yprice: String?,
    val seven: List<SevenEnity>?
) {
    /**
     * Each entry pairs exec_date with a price, both nullable.
     */
    @Keep
    data class SevenEnity(
        val exec_date: String?,
        val price: String?,
    )
}
