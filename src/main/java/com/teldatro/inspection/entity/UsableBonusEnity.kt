/*
 * Holds one bonus record in sixteen nullable String fields; values such as bonus_value and
 * limit_date stay text, so callers must convert any they treat as numbers or dates.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class UsableBonusEnity(
    val receive_id:String?,
    val bonus_id:String?,
    val member_id:String?,
    val get_time:String?,
    val limit_date:String?,
    val seller_id:String?,
    val bill_type:String?,
    val send_mode:String?,
    val send_object:String?,
    val use_date:String?,
    val bonus_type:String?,
    val canyin_apply:String?,
    val bonus_value:String?,
    val bonus_name:String?,
    val bonus_values:String?,
    val bonus_payable:String?
)
