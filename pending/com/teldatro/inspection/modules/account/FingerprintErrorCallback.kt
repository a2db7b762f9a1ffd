package com.teldatro.inspection.modules.account

import android.util.Log
import zenmerix.integrate.utils.runIfDebuggable

/** 错误处理 */

object FingerprintErrorCallback : com.wei.android.lib.fingerprintidentify.c.a.d_2
{
    // The exception is only passed to runIfDebuggable for logging; nothing is rethrown.
    override fun a(exception: Throwable)
    {
        runIfDebuggable { Log.e("title_order_dialog", "setset", exception) }
    }
}
