/*
 * Holds one seller bonus as immutable nullable fields; numbers and dates stay strings, is_lingqu
 * is the only Boolean, and temp_styles is typed Any? so no particular shape is required.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class SellerBonusBean(
    val bill_type: String?,
    val bill_type_name: String?,
    val bonus_id: String?,
    val bonus_name: String?,
    val bonus_type: String?,
    val bonus_type_name: String?,
    val bonus_value: String?,
    val bonus_value_text: String?,
    val bonus_values: String?,
    val date_len: String?,
    val canyin_apply: String?,
    val is_lingqu:Boolean?,
    val limit_date: String?,
    val seller_id: String?,
    val send_date: String?,
    val send_mode: String?,
    val send_mode_name: String?,
    val send_num: String?,
    val send_object: String?,
    val send_object_name: String?,
    val send_total: String?,
    val site_id: String?,
    val temp_styles: Any?,
    val use_date: String?,
    val use_num: String?
)
