/*
 * Permission-denial callback, reached through one shared instance, that shows a toast asking the
 * user to turn on location permission by hand.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.showToastAt
import com.yanzhenjie.permission.Action

internal class PermissionDeniedLocationCallback : Action<List<String>> {
    companion object {
        val instance = PermissionDeniedLocationCallback()
    }

    override fun onAction(permissions: List<String>?) {
        showToastAt("请手动打开定位权限")
    }
}
