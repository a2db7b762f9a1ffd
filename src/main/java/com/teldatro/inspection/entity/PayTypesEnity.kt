/*
 * Immutable record describing one payment option, where every field is nullable and @Keep stops
 * code shrinking from removing or renaming the class.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class PayTypesEnity(val pay_id: Int?,
                         val pay_code: String?,
                         val pay_name: String?,
                         val pay_type: Int?,
                         val pay_icon_text: String?,
                         val pay_order: Int?,
                         val is_tui: String?,
                         val is_default: Int?,
                         val enabled: Int?)
