/*
 * Opens a signing entity's URL in a web screen, and passes an empty string when the entity or its
 * URL is null.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import com.teldatro.inspection.entity.SignAgentEntity

suspend fun openSignUrlCoroutine(activity: BaseActivity, entity: SignAgentEntity?) {
    activity.startWebActivity(entity?.url ?: "")
}
