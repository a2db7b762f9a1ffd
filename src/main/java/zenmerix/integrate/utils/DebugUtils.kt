/*
 * Runs setup code only when the app's installed package is marked debuggable, read through the
 * package manager of the application that AppManager holds.
 */
package zenmerix.integrate.utils

import android.content.pm.PackageManager
import zenmerix.integrate.manager.AppManager

/**
 * 当前应用可调试时才执行 init
 */
fun runIfDebuggable(init: () -> Unit) {
    if (isDebuggable()) {
        init.invoke()
    }
}

@JvmOverloads
fun isDebuggable(packageName: String = AppManager.instance.application.packageName): Boolean {
    // An empty package name counts as not debuggable, and the package manager is not asked.
    if (PackageFilter.isFiltered(packageName)) {
        return false
    }
    try {
        val pm = AppManager.instance.application.packageManager
        val appInfo = pm.getApplicationInfo(packageName, 0)
        return (appInfo.flags and 2) != 0
    } catch (e: PackageManager.NameNotFoundException) {
        // A package the manager cannot find is logged and counts as not debuggable.
        e.printStackTrace()
        return false
    }
}
