/*
 * An exception listener for the fingerprint library that passes the caught exception, which may be
 * null, to a runIfDebuggable block that logs it at error level.
 */
package com.teldatro.inspection.modules.account

import android.util.Log
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint
import zenmerix.integrate.utils.runIfDebuggable

/** 错误处理 */

object FingerprintErrorCallback : BaseFingerprint.ExceptionListener
{
    override fun onCatchException(exception: Throwable?)
    {
        runIfDebuggable { Log.e("title_order_dialog", "setset", exception) }
    }
}
