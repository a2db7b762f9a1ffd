/*
 * Sends the agent sign request, which chains into fetchSignAgentCoroutine on success or passes the
 * failure and msg to errorToastCoroutine.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request

suspend fun signAgentRequestCoroutine(activity: BaseActivity, msg: String?) {
    AgentApi.instance.agentSign().request(
            onSuccess = { item, _ -> fetchSignAgentCoroutine(activity, item) },
            onFailure = { errorToastCoroutine(activity, it, msg) }
    )
}
