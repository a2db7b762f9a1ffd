/*
 * Holds a single nullable URL string parsed from a server reply.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class AgentSignEntity(
    val url: String?
)
