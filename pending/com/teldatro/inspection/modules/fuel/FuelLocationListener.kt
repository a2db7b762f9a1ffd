package com.teldatro.inspection.modules.fuel

import anim.dialog.core.enter.EnterAnimation
import anim.dialog.core.exit.ExitAnimation
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.teldatro.inspection.R
import kotlinx.android.synthetic.main.activity_fuel_create_order.tv_distance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.math.RoundingMode

/** [AMapLocationListener]监听器 **/
class FuelLocationListener(
    private val client: AMapLocationClient,
    private val activity: FuelCreateOrderActivity
) : AMapLocationListener {

    override fun onLocationChanged(lbs: AMapLocation) {
        // An error code of 0 means the location fix succeeded; any other code opens the retry
        // dialog.
        if (lbs.errorCode == 0) {

            activity.currentLongitude = lbs.longitude
            activity.currentLatitude = lbs.latitude

            /* 填充距离 */
            val sLongitude = activity.sellerLongitude
            val cLongitude = activity.currentLongitude
            val sLatitude = activity.sellerLatitude
            val cLatitude = activity.currentLatitude

            // The seller coordinates may still be null, so the distance text keeps its previous
            // value until all four values exist.
            if (cLongitude != null && cLatitude != null && sLongitude != null && sLatitude != null) {
                val latLng = LatLng(cLongitude, cLatitude)
                // The float distance goes through its decimal string before rounding to whole
                // metres, so 1234.5 becomes 1235.
                val distance = AMapUtils.calculateLineDistance(latLng, LatLng(sLongitude, sLatitude))
                // 米距离空取整
                activity.tv_distance.text = "距您：${
                    BigDecimal(distance.toString()).setScale(0, RoundingMode.HALF_UP)
                }m"
            }

        } else { // 获取定位失败
            val tipsDialog = com.flyco.dialog.c.a(activity)
            tipsDialog.a("获取您的位置信息失败！")
            tipsDialog.c(1)
            tipsDialog.b("温馨提示")
            tipsDialog.a(1)
            tipsDialog.a(intArrayOf(getResColor(activity, R.color.colorAccent)))
            tipsDialog.a("重新获取", "关闭页面")
            tipsDialog.c(23.0f)
            tipsDialog.b(EnterAnimation())
            tipsDialog.a(ExitAnimation())
            tipsDialog.show()
            tipsDialog.a(
                arrayOf(
                    object : com.flyco.dialog.a.a {
                        override fun a() {
                            // Restarting location delivers the next result to this listener again,
                            // so a failed retry shows the dialog again.
                            client.startLocation() // 再次定位
                            tipsDialog.dismiss()
                        }
                    },
                    object : com.flyco.dialog.a.a {
                        override fun a() { // 销毁页面
                            tipsDialog.dismiss()
                            activity.launchWithLifecycle {
                                // The page closes one second after the dialog is dismissed, on the
                                // main thread.
                                delay(1000)
                                withContext(Dispatchers.Main) {
                                    activity.finish()
                                }
                            }
                        }
                    }
                )
            )
        }
    }
}
