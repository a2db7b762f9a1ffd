package com.teldatro.inspection.modules.main.fragment

import com.teldatro.inspection.entity.AgentTypeEntity
import com.teldatro.inspection.entity.AgentTypePref
import kotlinx.coroutines.CoroutineScope

internal class AgentTypeFetchAction(
    private val scope: CoroutineScope,
    private val agentType: AgentTypeEntity?,
    private val value: Int
) {
    fun invokeSuspend() {
        // A missing or non-numeric agent_type leaves AgentTypePref as it was.
        agentType?.agent_type?.toIntOrNull()?.let { AgentTypePref.setValue(it) }
    }
}
