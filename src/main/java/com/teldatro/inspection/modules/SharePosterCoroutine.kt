/*
 * Builds and shares a promotion poster. memberShare is requested first. On success, a share_poster
 * view gets a random background on the main thread. Once the returned QR code image loads, the
 * view is drawn to a screen-sized bitmap and shared to WeChat Moments. On failure, the loading tip
 * is hidden and the error is toasted.
 */
package com.teldatro.inspection.modules

import android.app.Activity
import android.view.View
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.showErrorToast
import cn.sharesdk.wechat.moments.WechatMoments
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.CaptureUtil
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.android.synthetic.main.share_poster.view.bg_share_poster
import kotlinx.android.synthetic.main.share_poster.view.iv_share_code
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SharePosterCoroutine(private val activity: Activity) {
    suspend operator fun invoke() {
        MainApi.instance.memberShare("0", null)
                .request({ enity, _ ->
                    withContext(Dispatchers.Main) {
                        val shareView = View.inflate(AppManager.instance.activityTop, R.layout.share_poster, null)
                        val posterList = ArrayList<Int>().apply {
                            add(R.drawable.share_poster1)
                            add(R.drawable.share_poster2)
                            add(R.drawable.share_poster3)
                        }
                        // (0..2).random() picks index 0, 1 or 2 with equal chance; for example, 1
                        // shows share_poster2.
                        shareView.bg_share_poster.setImageResource(posterList[(0..2).random()])
                        // A null qrcode is passed as an empty string, and iv_share_cover is the
                        // placeholder while loading.
                        loadImage(AppManager.instance.activityTop, enity?.qrcode
                                    ?: "", placeholder = R.drawable.iv_share_cover) { resource, _ ->
                            (activity as BaseActivity).hideTipLoading()
                            shareView.iv_share_code.setImageDrawable(resource)
                            shareView.isDrawingCacheEnabled = true
                            shareView.buildDrawingCache()
                            // The bitmap size is the device's full screen width and height in
                            // pixels.
                            ShareHelper.shareBitmap(CaptureUtil().createBitmap(shareView, AppManager.instance.application.resources.displayMetrics.widthPixels, AppManager.instance.application.resources.displayMetrics.heightPixels), WechatMoments.NAME)
                        }
                    }
                }, {
                    (activity as BaseActivity).hideTipLoading()
                    showErrorToast(it.message)
                })
    }
}
