/*
 * Relabels the code button with the sent-code string, formatted with the current remaining count.
 */
package com.teldatro.inspection.modules.account

import android.widget.Button
import zenmerix.integrate.utils.getFormattedResString
import com.teldatro.inspection.R
import kotlin.jvm.internal.Ref

/** 更新提示文字 */

class AuthCodeTextUpdater(private val activity: LoginActivity, private val remaining: Ref.IntRef)
{
    operator fun invoke()
    {
        // The IntRef is read on every call, so its owner must update it before invoking.
        activity.findViewById<Button>(R.id.btn_code).text = getFormattedResString(activity, R.string.login_been_send_auth_code, remaining.element)
    }
}
