/*
 * Nests an optional DataEntity under a nullable Int status.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class JoinShareEntity(
    val status: Int?,
    val data: DataEntity?
) {
    /**
     * Any of these four strings may be null.
     */
    @Keep
    data class DataEntity(
        val msg: String?,
        val url: String?,
        val title: String?,
        val img: String?,
    )
}
