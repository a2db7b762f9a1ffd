/*
 * Resets the login screen for another auth-code request: stops SMS listening, relabels the code
 * button for retry, and re-enables it and the phone field.
 */
package com.teldatro.inspection.modules.account

import android.widget.Button
import com.teldatro.inspection.R

/** UI更新 */

class AuthCodeRetryUpdater(private val activity: LoginActivity)
{
    operator fun invoke()
    {
        activity.unregisterSmsReceiver()

        activity.findViewById<Button>(R.id.btn_code).setText(R.string.login_get_auth_code_retry)
        activity.enableGetCodeButton()
        activity.enablePhoneInput()
    }
}
