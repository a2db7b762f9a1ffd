/*
 * Reports whether a package is installed by scanning every package the application's package
 * manager lists, matching names without regard to case.
 */
package zenmerix.integrate.utils

import zenmerix.integrate.manager.AppManager

fun isPackageInstalled(packageName: String): Boolean {
    val packageManager = AppManager.instance.application.packageManager
    val packages = packageManager.getInstalledPackages(0)
    for (packageInfo in packages) {
        if (packageInfo.packageName.equals(packageName, ignoreCase = true)) {
            return true
        }
    }
    return false
}
