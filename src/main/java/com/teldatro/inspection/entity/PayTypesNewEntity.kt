/*
 * Holds two nullable lists of payment entries, self and third, whose fields are all nullable
 * strings named as they stand; @Keep on each class stops code shrinking from stripping or renaming
 * it.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class PayTypesNewEntity(
    val self: List<Self>?,
    val third: List<Third>?
) {
    /**
     * Self has every Third field plus yue, and even flags and order values are strings.
     */
    @Keep
    data class Self(
        val enabled: String?,
        val is_default: String?,
        val pay_code: String?,
        val pay_icon: String?,
        val pay_icon_text: String?,
        val pay_id: String?,
        val pay_name: String?,
        val pay_order: String?,
        val pay_type: String?,
        val title: String?,
        val yue: String?
    )

    @Keep
    data class Third(
        val enabled: String?,
        val is_default: String?,
        val pay_code: String?,
        val pay_icon: String?,
        val pay_icon_text: String?,
        val pay_id: String?,
        val pay_name: String?,
        val title: String?,
        val pay_order: String?,
        val pay_type: String?
    )
}
