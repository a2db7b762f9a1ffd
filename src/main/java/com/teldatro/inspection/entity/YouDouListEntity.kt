/*
 * Holds a balance and an entry list; the list and each element may be null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class YouDouListEntity(
    val dou_balance: String?,
    val list: List<ListData?>?
) {
    /**
     * Each entry keeps balance and last_balance as strings.
     */
    @Keep
    data class ListData(
        val balance: String?,
        val bill_name: String?,
        val create_time: String?,
        val last_balance: String?
    )
}
