/*
 * Holds a vehicle picture check result as nested, all-nullable data classes; @Keep stops code
 * shrinking from removing or renaming them.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class VehicleVerifyPicEntity(
    val xinshiben: XingshizhengEnity?,
    val chetou: CheTouEntity?
) {
    @Keep
    data class CheTouEntity(
        val cls_name: String?,
        val cls_prob: Double?,
        val detail: String?,
        val prob: Double?,
        val roi: Roi?,
        val txt: String?
    )

    /**
     * Each box value is a nullable Double, so readers must null-check it before use.
     */
    @Keep
    data class Roi(
        val h: Double?,
        val w: Double?,
        val x: Double?,
        val y: Double?
    )
}
