/*
 * Handles AMap location updates for a PayConfirmActivity. A successful fix is written into the
 * activity's longitude and latitude fields. Any other error code opens a two-button dialog: one
 * button asks the same AMapLocationClient to locate again, and the other dismisses the dialog and
 * closes the activity about a second later.
 */
package com.teldatro.inspection.modules.fuel

import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.teldatro.inspection.R
import com.teldatro.inspection.modules.pay.PayConfirmActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class LocationUpdateListener(
    private val client: AMapLocationClient,
    private val activity: PayConfirmActivity
) : AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation) {
        // Only LOCATION_SUCCESS updates the coordinates; on failure the previous longitude and
        // latitude stay as they were.
        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
            activity.longitude = location.longitude // 获取经度
            activity.latitude = location.latitude // 获取纬度
        } else {
            val dialog = com.flyco.dialog.widget.NormalDialog(activity)
            dialog.content("获取您的位置信息失败！")
            dialog.style(1)
            dialog.title("温馨提示")
            dialog.btnNum(2)
            dialog.btnTextColor(*intArrayOf(activity.getResColor(R.color.colorAccent)))
            dialog.btnText(*arrayOf("重新获取", "关闭页面"))
            dialog.titleTextSize(23f)
            dialog.showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
            dialog.dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
            dialog.show()
            // The listeners are listed in the same order as the button texts above.
            dialog.setOnBtnClickL(*arrayOf<com.flyco.dialog.listener.OnBtnClickL>(
                object : com.flyco.dialog.listener.OnBtnClickL {
                    override fun onBtnClick() {
                        // Restarts location on the shared client; if this listener receives the
                        // next update and it fails too, a new dialog opens.
                        client.startLocation()
                        dialog.dismiss()
                    }
                },
                object : com.flyco.dialog.listener.OnBtnClickL {
                    override fun onBtnClick() {
                        dialog.dismiss()
                        activity.launchWithLifecycle {
                            // The one-second wait runs in a coroutine from launchWithLifecycle,
                            // and finish() is then called on Dispatchers.Main.
                            delay(1000L)
                            withContext(Dispatchers.Main) {
                                activity.finish()
                            }
                        }
                    }
                }))
        }
    }
}
