/*
 * Permission-denial callback, reached through one shared instance, that ignores the denied list
 * and shows an error toast asking the user to check that camera permission is enabled.
 */
package com.teldatro.inspection.modules.main.fragment

import zenmerix.integrate.utils.showErrorToast
import com.yanzhenjie.permission.Action

internal class NestedCameraPermissionDeniedCallback : Action<List<String>> {
    companion object {
        val instance = NestedCameraPermissionDeniedCallback()
    }

    override fun onAction(permissions: List<String>?) {
        showErrorToast("无法获取摄像头数据\n请检查是否已经打开摄像头权限")
    }
}
