/*
 * Immutable data holder whose fields are all nullable; all but sign and tag_list are typed as
 * String.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class CenterBaseEntity(
    val balance: String?,
    val balance_move: String?,
    val balance_remind: String?,
    val youdou: String?,
    val check_num: String?,
    val check_num_move: String?,
    val check_num_remind: String?,
    val profit_balance:String?,
    val bonus_num: String?,
    val profit_balance_move: String?,
    val profit_balance_remind: String?,
    val service: String?,
    val sign: Boolean?,
    val tag_list: List<String>?,
    val agent_type:String?,
    val wait:String?,
    val total_profit:String?,
    val wait_discuss:String?
)
