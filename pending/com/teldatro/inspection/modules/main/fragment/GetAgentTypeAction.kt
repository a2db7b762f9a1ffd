package com.teldatro.inspection.modules.main.fragment

import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.IntPref9
import com.teldatro.inspection.entity.request
import zenmerix.integrate.utils.getValue
import kotlinx.coroutines.CoroutineScope

internal class GetAgentTypeAction(
    private val scope: CoroutineScope
) {
    suspend fun invokeSuspend() {
        // Sends IntPref9's stored value; success stores the type via AgentTypeFetchAction, failure
        // goes to AgentTypeErrorHandler.
        MainApi.instance.getAgentType(IntPref9.getValue()).request({ agentType, value ->
            com.teldatro.inspection.modules.main.fragment.AgentTypeFetchAction(
                this,
                agentType,
                value
            ).invokeSuspend()
        }, { result ->
            com.teldatro.inspection.modules.main.fragment.AgentTypeErrorHandler(
                this,
                result
            ).invokeSuspend()
        })
    }
}
