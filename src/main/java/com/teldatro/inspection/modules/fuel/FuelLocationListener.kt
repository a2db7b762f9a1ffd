/*
 * Receives location fixes from an AMap client and writes the current coordinates into the
 * activity's fields. When the seller's coordinates are also known, it shows the straight-line
 * distance to the seller in tv_distance, rounded to whole metres. A failed fix opens a two-button
 * dialog. The first button restarts location on the same client. The second button closes the
 * dialog and finishes the activity one second later.
 */
package com.teldatro.inspection.modules.fuel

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
        // Only error code 0 counts as a usable fix; every other code goes to the retry dialog
        // instead of updating coordinates.
        if (lbs.errorCode == 0) {

            activity.currentLongitude = lbs.longitude
            activity.currentLatitude = lbs.latitude

            /* 填充距离 */
            val sLongitude = activity.sellerLongitude
            // The coordinates are read back into locals so the null checks below can smart-cast
            // them.
            val cLongitude = activity.currentLongitude
            val sLatitude = activity.sellerLatitude
            val cLatitude = activity.currentLatitude

            // If the seller's coordinates have not been set yet, the distance text keeps its old
            // value until a later fix arrives.
            if (cLongitude != null && cLatitude != null && sLongitude != null && sLatitude != null) {
                val latLng = LatLng(cLatitude, cLongitude)
                // The result is in metres as a Float; for example, 152.5 becomes "距您：153m" after
                // HALF_UP rounding.
                val distance = AMapUtils.calculateLineDistance(latLng, LatLng(sLatitude, sLongitude))
                // 米距离空取整
                activity.tv_distance.text = "距您：${
                    BigDecimal(distance.toString()).setScale(0, RoundingMode.HALF_UP)
                }m"
            }

        } else { // 获取定位失败
            val tipsDialog = com.flyco.dialog.widget.NormalDialog(activity)
            tipsDialog.content("获取您的位置信息失败！")
            tipsDialog.style(1)
            tipsDialog.title("温馨提示")
            tipsDialog.btnNum(2)
            // Only one colour is passed, although the dialog has two buttons.
            tipsDialog.btnTextColor(*intArrayOf(getResColor(activity, R.color.colorAccent)))
            tipsDialog.btnText("重新获取", "关闭页面")
            tipsDialog.titleTextSize(23.0f)
            tipsDialog.showAnim(com.flyco.animation.BounceEnter.BounceTopEnter())
            tipsDialog.dismissAnim(com.flyco.animation.SlideExit.SlideBottomExit())
            tipsDialog.show()
            // The listeners follow the order of btnText: the first is retry and the second closes
            // the page.
            tipsDialog.setOnBtnClickL(
                *arrayOf(
                    object : com.flyco.dialog.listener.OnBtnClickL {
                        override fun onBtnClick() {
                            // The same client is restarted, so its next result comes back through
                            // onLocationChanged on this listener.
                            client.startLocation() // 再次定位
                            tipsDialog.dismiss()
                        }
                    },
                    object : com.flyco.dialog.listener.OnBtnClickL {
                        override fun onBtnClick() { // 销毁页面
                            tipsDialog.dismiss()
                            activity.launchWithLifecycle {
                                // The page finishes one second after the dialog is dismissed, in a
                                // coroutine tied to the activity's lifecycle.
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
