/*
 * Holds a two-part read-only model whose sections nest further data classes; every field is
 * nullable, so callers must null-check each level before reading.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class OilDataView(
    val tou: TouEnity?,
    val nian: NianEnity?
) {
    @Keep
    data class TouEnity(
        val edu: String?,
        val shengyu: String?,
        val six: List<SixEnity>?
    ) {
        @Keep
        data class SixEnity(
            val month: String?,
            val money: String?
        )
    }

    @Keep
    data class NianEnity(
        val list: List<ListEntity>?,
        val year: String?,
        val zong: Double?,//加油总次数
        val zong_money: Double?//加油总量
    ) {
        /**
         * These values are kept as strings, unlike the Double totals in the enclosing class.
         */
        @Keep
        data class ListEntity(
            val money: String?,
            val youhui: String?,
            val month: String?
        )
    }
}
