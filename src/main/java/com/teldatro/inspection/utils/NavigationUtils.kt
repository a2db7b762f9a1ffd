package com.teldatro.inspection.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import zenmerix.integrate.utils.showToastAt

/**
 * Navigation to a seller: lets the user pick one of the installed map apps.
 */
object NavigationUtils {

    private class MapApp(val label: String, val packageName: String, val uri: (Double, Double, String) -> String)

    private val mapApps = listOf(
        MapApp("高德地图", "com.autonavi.minimap") { lng, lat, name ->
            "androidamap://route?sourceApplication=inspection&dlat=$lat&dlon=$lng&dname=${Uri.encode(name)}&dev=0&t=0"
        },
        MapApp("百度地图", "com.baidu.BaiduMap") { lng, lat, name ->
            "baidumap://map/direction?destination=name:${Uri.encode(name)}|latlng:$lat,$lng&coord_type=gcj02&mode=driving"
        },
        MapApp("腾讯地图", "com.tencent.map") { lng, lat, name ->
            "qqmap://map/routeplan?type=drive&to=${Uri.encode(name)}&tocoord=$lat,$lng&referer=inspection"
        }
    )

    /**
     * Shows the installed map apps and starts the chosen one with a driving route to
     * ([latitude], [longitude]); [name] labels the destination. Without a map app a toast says so.
     */
    fun showNavigationDialog(context: Context, longitude: Double, latitude: Double, name: String? = null) {
        val installed = mapApps.filter { isInstalled(context, it.packageName) }
        if (installed.isEmpty()) {
            showToastAt("请先安装地图应用")
            return
        }
        val destination = if (name.isNullOrEmpty()) "终点" else name
        AlertDialog.Builder(context)
            .setTitle("选择地图导航")
            .setItems(installed.map { it.label }.toTypedArray()) { dialog, which ->
                val app = installed[which]
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(app.uri(longitude, latitude, destination)))
                intent.setPackage(app.packageName)
                context.startActivity(intent)
                dialog.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun isInstalled(context: Context, packageName: String): Boolean =
        try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
}
