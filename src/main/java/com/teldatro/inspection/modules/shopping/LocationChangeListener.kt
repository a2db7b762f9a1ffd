/*
 * Receives AMap location callbacks for a ShopPayActivity. When a fix succeeds, it writes the
 * longitude and latitude into the activity's fields. On any error, it shows a two-button dialog
 * instead. The first button calls startLocation() on the same client, so a later callback can try
 * again. The second button dismisses the dialog and closes the activity after a one-second pause.
 */
package com.teldatro.inspection.modules.shopping

import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class LocationChangeListener (private val client: AMapLocationClient, private val activity: ShopPayActivity) : AMapLocationListener {
    override fun onLocationChanged(location: AMapLocation) {
        // Only error code 0 counts as success; any other code leaves the stored coordinates as
        // they were.
        if (location.errorCode == 0) {
            activity.longitude = location.longitude
            activity.latitude = location.latitude
        } else {
            //显示对话框
            val dialog = NormalDialog(activity)
            dialog.content("获取您的位置信息失败！")
                .style(1)
                .title("温馨提示")
                .btnNum(2)
                .btnTextColor(*intArrayOf(getResColor(activity, R.color.colorAccent)))
                .btnText("重新获取", "关闭页面")
                .titleTextSize(23f)
                .showAnim(BounceTopEnter())
                .dismissAnim(SlideBottomExit())
                .show()
            // The listeners match the button texts in order: the first retries, the second closes
            // the page.
            dialog.setOnBtnClickL(
                OnBtnClickL {
                    client.startLocation()
                    dialog.dismiss()
                },
                OnBtnClickL {
                    dialog.dismiss()
                    activity.launchWithLifecycle {
                        // The one-second delay runs in the activity's lifecycle coroutine, and
                        // finish() is called on Dispatchers.Main.
                        delay(1000L)
                        withContext(Dispatchers.Main) {
                            activity.finish()
                        }
                    }
                }
            )
        }
    }
}
