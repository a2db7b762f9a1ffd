package com.teldatro.inspection.utils

import android.content.Context
import android.os.Vibrator
import zenmerix.integrate.manager.AppManager

/**
 * @param   timings 震动毫秒值
 * */
fun vibrate(timings: Long) {
    // This takes the service from the top activity and needs the VIBRATE permission.
    val systemService =
        AppManager.instance.activityTop.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    systemService.vibrate(timings)
}

object ThreadUtils {
    /**
     * Blocks the calling thread for the given milliseconds; an interrupt ends the wait early.
     */
    fun sleep(millis: Long) {
        try {
            Thread.sleep(millis)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        }
    }
}
