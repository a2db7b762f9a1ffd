/*
 * Holds a single nullable agent_type string parsed from a server reply.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class AgentTypeEntity(
    val agent_type: String?
)
