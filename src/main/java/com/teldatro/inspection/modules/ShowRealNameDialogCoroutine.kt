/*
 * Shows an error toast and then an AgentSetRealNameDialog, but only when the result's code is
 * 20013; any other code does nothing.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.modules.me.agent.AgentSetRealNameDialog

suspend fun showRealNameDialogCoroutine(activity: BaseActivity, response: LoadResult, msg: String?) {
    if (20013 == response.code) {
        // A null message is shown as an empty string.
        showErrorToast(msg ?: "")
        val agentSetRealNameDialog = AgentSetRealNameDialog()
        // Shows the dialog through the activity's fragment manager with the tag "show".
        agentSetRealNameDialog.show(activity.supportFragmentManager, "show")
    }
}
