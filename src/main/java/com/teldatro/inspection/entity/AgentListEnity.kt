/*
 * Pairs an invite code with an optional list of agent entries, whose fields, dates and prices
 * included, are nullable strings apart from an Int id.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class AgentListEnity(
    val invitecode: String?,
    val list: List<ListBean>?
) {
    @Keep
    data class ListBean(
        val agent_id: Int?,
        val agent_name: String?,
        val agent_cost: String?,
        val act_desc: String?,
        val act_price: String?,
        val start_date: String?,
        val end_date: String?,
        val money_name: String?
    )
}
