/*
 * Opens a SignAgentEntity's url in the web activity on the main dispatcher; a null entity or url
 * passes an empty string.
 */
package com.teldatro.inspection.modules

import android.app.Activity
import zenmerix.integrate.base.BaseActivity
import com.teldatro.inspection.entity.SignAgentEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignAgentCoroutine(private val activity: Activity) {
    suspend operator fun invoke(entity: SignAgentEntity?, index: Int) {
        withContext(Dispatchers.Main) {
            (activity as BaseActivity).startWebActivity(url = entity?.url ?: "")
        }
    }
}
