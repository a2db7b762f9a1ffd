/*
 * Requests agent signing data and passes a success result to SignAgentCoroutine, or a failure to
 * responseHandlerCoroutine.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import com.teldatro.inspection.api.AgentApi
import com.teldatro.inspection.entity.request

suspend fun fetchSignAgentCoroutine(activity: BaseActivity, item: Any?) {
    AgentApi.instance.signAgent().request(
            onSuccess = { entity, position -> SignAgentCoroutine(activity)(entity, position ?: 0) },
            onFailure = { responseHandlerCoroutine(activity, it) }
    )
}
