/*
 * Handles each location callback for PayConfirmActivity. Error code 0 stores the fix on the
 * activity, where GetDataCoroutine reads it for the order detail request. Any other code opens a
 * two-button notice dialog. The first button restarts the same AMapLocationClient, so the next
 * result returns to this listener. The second button closes the dialog and the page.
 */
package com.teldatro.inspection.modules.pay

import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.launchWithLifecycle
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener
import com.flyco.animation.BounceEnter.BounceTopEnter
import com.flyco.animation.SlideExit.SlideBottomExit
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.teldatro.inspection.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class LocationResultListener(private val client: AMapLocationClient, private val activity: PayConfirmActivity) : AMapLocationListener {
    override fun onLocationChanged(result: AMapLocation) {
        if (result.errorCode == 0) {
            // Only this branch writes the coordinates; a failed fix leaves the previous values in
            // place.
            activity.longitude = result.longitude
            activity.latitude = result.latitude
        } else {
            val dialog = NormalDialog(activity)
            dialog.content(("获取您的位置信息失败！"))
            dialog.style(1)
            dialog.title(("温馨提示"))
            dialog.btnNum(2)
            dialog.btnTextColor(*intArrayOf(getResColor(activity, R.color.colorAccent)))
            dialog.btnText(("重新获取"), ("关闭页面"))
            dialog.titleTextSize(23.0f)
            dialog.showAnim(BounceTopEnter())
            dialog.dismissAnim(SlideBottomExit())
            dialog.show()
            dialog.setOnBtnClickL(object : OnBtnClickL {
                override fun onBtnClick() {
                    // The retry reuses this listener, so a second failure builds and shows a new
                    // dialog.
                    client.startLocation()
                    dialog.dismiss()
                }
            }, object : OnBtnClickL {
                override fun onBtnClick() {
                    dialog.dismiss()
                    // Finishing waits 1000 ms inside a lifecycle-bound coroutine, then switches to
                    // Main because finish touches the UI.
                    activity.launchWithLifecycle(block = {
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            activity.finish()
                        }
                    })
                }
            })
        }
    }
}
