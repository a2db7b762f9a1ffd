/*
 * Handles a button press on a NormalDialog by closing it, toasting the entity's msg, and then
 * opening an AgentSendCodeDialog with "type" set to "9".
 */
package com.teldatro.inspection.modules

import android.app.Activity
import android.os.Bundle
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.entity.SignAgentEntity
import com.teldatro.inspection.modules.me.agent.AgentSendCodeDialog

class AgentSendCodeDialogListener(
        private val flycoDialog: NormalDialog,
        private val entity: SignAgentEntity,
        private val activity: Activity
) : OnBtnClickL {
    override fun onBtnClick() {
        flycoDialog.dismiss()
        // A null msg is toasted as an empty string.
        showErrorToast(entity.msg ?: "")
        // The activity must be a BaseActivity, or the cast before show() throws
        // ClassCastException.
        AgentSendCodeDialog().apply {
            arguments = Bundle().apply {
                putString("type", "9")
            }
        }.show((activity as BaseActivity).supportFragmentManager, "show")
    }

}
