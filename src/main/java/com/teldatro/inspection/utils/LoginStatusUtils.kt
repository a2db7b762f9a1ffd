package com.teldatro.inspection.utils

import android.content.Context
import android.content.Intent
import com.teldatro.inspection.entity.FingerprintLoginPref
import com.teldatro.inspection.entity.PatternLoginPref
import com.teldatro.inspection.entity.TokenPref
import com.teldatro.inspection.modules.account.FingerprintLoginActivity
import com.teldatro.inspection.modules.account.LoginManager
import com.teldatro.inspection.modules.account.PatternLoginActivity

/**
 * Login gate: runs [action] when a login token is stored. Otherwise it opens a login screen in
 * the order the token-expired redirect uses: fingerprint login when it is switched on, else
 * gesture login, else the SMS-code login; [action] does not run.
 */
fun Context.checkLoginStatus(action: () -> Unit) {
    if (!TokenPref.getValue().isNullOrEmpty()) {
        action()
        return
    }
    when {
        FingerprintLoginPref.getValue() == "1" -> startActivity(Intent(this, FingerprintLoginActivity::class.java))
        PatternLoginPref.getValue() == "1" -> startActivity(Intent(this, PatternLoginActivity::class.java))
        else -> LoginManager.showPhoneVerificationLogin()
    }
}

/** The same gate as [Context.checkLoginStatus], for callers that pass the context first. */
@JvmName("runIfLoggedIn")
fun checkLoginStatus(context: Context, action: () -> Unit) = context.checkLoginStatus(action)
