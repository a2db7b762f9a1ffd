/*
 * Switches to the main dispatcher and opens the entity's signing URL there through
 * openSignUrlCoroutine.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import com.teldatro.inspection.entity.SignAgentEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun signAgentResultCoroutine(activity: BaseActivity, entity: SignAgentEntity?, position: Int) {
    // Starting an activity is UI work, so the switch comes before the call.
    withContext(Dispatchers.Main) {
        openSignUrlCoroutine(activity, entity)
    }
}
