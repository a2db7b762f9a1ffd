/*
 * Builds a share poster image and sends it to a WeChat chat. When the memberShare request
 * succeeds, the handler inflates the poster layout, sets a random background and loads the
 * returned QR code into it. Only after that image arrives is the view drawn into a bitmap and
 * shared. On failure the error message is shown instead. The activity passed in must be a
 * BaseActivity, or the casts that hide the loading tip throw.
 */
package com.teldatro.inspection.modules

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.showErrorToast
import cn.sharesdk.wechat.friends.Wechat
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.CaptureUtil
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun sharePosterPostTask(activity: Activity) {
    MainApi.instance.memberShare("0", null).request(
        { json, _ ->
            withContext(Dispatchers.Main) {
                val mView =
                    View.inflate(AppManager.instance.activityTop, R.layout.share_poster, null)
                val backgrounds = arrayListOf<Int>(
                    R.drawable.share_poster1,
                    R.drawable.share_poster2,
                    R.drawable.share_poster3,
                )
                val sharePoster = mView.findViewById<ImageView>(R.id.bg_share_poster)
                // pick one of the poster backgrounds at random
                sharePoster.setImageResource(backgrounds[(0..2).random()])
                val mediaImageView = mView.findViewById<ImageView>(R.id.iv_share_code)
                // once the QR code image is loaded, render the poster view to a bitmap and share it
                loadImage(
                    AppManager.instance.activityTop,
                    json?.qrcode ?: "",
                    placeholder = R.drawable.iv_share_cover,
                ) { resource, _ ->
                    mediaImageView.setImageDrawable(resource)
                    (activity as BaseActivity).hideTipLoading()
                    mView.isDrawingCacheEnabled = true
                    mView.buildDrawingCache()
                    // The capture size is the display's pixel width and height; for example, 1080
                    // by 2340 on a screen with that resolution.
                    val bitmap: Bitmap = CaptureUtil().createBitmap(
                        mView,
                        AppManager.instance.application.resources.displayMetrics.widthPixels,
                        AppManager.instance.application.resources.displayMetrics.heightPixels
                    )
                    ShareHelper.shareBitmap(bitmap, Wechat.NAME)
                }
            }
        },
        { error ->
            showErrorToast(error.message)
            (activity as BaseActivity).hideTipLoading()
        })
}
