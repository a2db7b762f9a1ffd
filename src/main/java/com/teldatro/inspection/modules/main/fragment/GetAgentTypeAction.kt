/*
 * Runs the agent-type request for the stored member id and routes its outcome. A success passes
 * the entity to AgentTypeFetchAction, with a null second value replaced by -1. A failure passes
 * the LoadResult to AgentTypeErrorHandler. invokeSuspend suspends, so it has to be called from a
 * coroutine.
 */
package com.teldatro.inspection.modules.main.fragment

import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.MemberIdPref
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope

internal class GetAgentTypeAction(
    private val scope: CoroutineScope
) {
    suspend fun invokeSuspend() {
        // Sends MemberIdPref's stored value; success stores the type via AgentTypeFetchAction, failure
        // goes to AgentTypeErrorHandler.
        MainApi.instance.getAgentType(MemberIdPref.getValue()).request({ agentType, value ->
            com.teldatro.inspection.modules.main.fragment.AgentTypeFetchAction(
                this,
                agentType,
                value ?: -1
            ).invokeSuspend()
        }, { result ->
            com.teldatro.inspection.modules.main.fragment.AgentTypeErrorHandler(
                this,
                result
            ).invokeSuspend()
        })
    }
}
