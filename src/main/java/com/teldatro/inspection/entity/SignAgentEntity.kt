/*
 * Holds a nullable url and an optional msg that defaults to null.
 */
package com.teldatro.inspection.entity

import androidx.annotation.Keep

@Keep
data class SignAgentEntity(
    val url : String?,
    // Shown by AgentSendCodeDialogListener.
    val msg: String? = null,
)
