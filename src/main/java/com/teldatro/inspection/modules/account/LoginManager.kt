package com.teldatro.inspection.modules.account

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import zenmerix.integrate.manager.AppManager

/**
 * Entry to the SMS-code login screen ([LoginActivity]). Every "please log in" path that has no
 * fingerprint or gesture login set up ends here.
 */
object LoginManager {

    private var application: Application? = null

    /**
     * Keeps the application, so the login screen can still be opened when no activity is on
     * top (a request that fails with an expired token while the app is in the background).
     */
    fun initAuthHelper(app: Application) {
        application = app
    }

    /**
     * Opens the SMS-code login screen over the top activity.
     */
    fun showPhoneVerificationLogin() {
        val top: Activity? = AppManager.instance.activityStack.lastOrNull()
        val context: Context = top ?: application ?: AppManager.instance.application
        val intent = Intent(context, LoginActivity::class.java)
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** The same entry as [showPhoneVerificationLogin]. */
    fun startLogin() = showPhoneVerificationLogin()
}
