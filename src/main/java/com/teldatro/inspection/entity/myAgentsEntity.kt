/*
 * Holds a data record of nullable fields, with two nested records, Agents and Members, held in the
 * agnets and members fields. Since every field is nullable, any value may be null. Equality and
 * copy come from the data class and compare all constructor fields.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class myAgentsEntity(
    val agnets: Agents?,
    val members: Members?,
    val todayProfit: String?,
    val totalProfit: String?,
    val contract: String?,
    val is_sign: Int?,
    val is_must_sign: Int?,
    val user_name: String?,
    val phone: String?,
    val user_card: String?,
    val time_up: String?,
    val memberTypeName: String?,
    val powerName: String?,
    val agnet_type: String?,
    val improAble: Int?
){@Keep
data class Agents(
    val totalProfit: String?,
    val directAgent: String?,
    val indirectAgent: String?
)

    @Keep
    data class Members(
        val direct_num: String?,
        val indirect_num: String?,
        val essence_num: String?,
        val profit_balance: String?,
        val toatl_profit: String?,
        val totalProfit: String?
    )}
