/*
 * Nullable data holder; only timeStamp is a var, settable after construction.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CheckCarSubscribeItem(
    val counts: Int?,
    val start: String?,
    val end: String?,
    val m: Int?,
    var timeStamp:Long?,
)
