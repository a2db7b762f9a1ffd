package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.teldatro.inspection.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class LocationUpdateListener(
    private val client: AMapLocationClient,
    private val activity: PayFuelActivity
) : AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation) {
        // Coordinates are written only on success; on failure the activity keeps its previous
        // values.
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            activity.longitude = location.longitude // 获取经度
            activity.latitude = location.latitude // 获取纬度
        } else {
            val dialog = com.flyco.dialog.c.a(activity)
            dialog.a("获取您的位置信息失败！")
            dialog.c(1)
            dialog.b("温馨提示")
            dialog.a(1)
            dialog.a(intArrayOf(activity.getResColor(R.color.colorAccent)))
            dialog.a(arrayOf("重新获取", "关闭页面"))
            dialog.c(23f)
            dialog.b(c.d.a.b.a())
            dialog.a(c.d.a.c.a())
            dialog.show()
            // The first listener retries location and the second closes the page.
            dialog.a(arrayOf<com.flyco.dialog.a.a>(
                object : com.flyco.dialog.a.a {
                    override fun a() {
                        // Restarts the same client rather than building a new one.
                        client.startLocation()
                        dialog.dismiss()
                    }
                },
                object : com.flyco.dialog.a.a {
                    override fun a() {
                        dialog.dismiss()
                        // The page closes one second after the dialog is dismissed.
                        activity.launchWithLifecycle {
                            delay(1000L)
                            // finish is called on the Main dispatcher.
                            withContext(Dispatchers.Main) {
                                activity.finish()
                            }
                        }
                    }
                }))
        }
    }
}
