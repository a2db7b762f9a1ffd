/*
 * Immutable holder of a yearly record: totals plus a list whose entries may each be null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class RepairDataViewEnity(
    val list: List<ListRepairEnity?>?,
    val year: String?,
    val zong: Double?,
    val zong_money: Double?
) {
    @Keep
    data class ListRepairEnity(
        val money: String?,
        val month: Double?,
        val youhui: String?
    )
}
