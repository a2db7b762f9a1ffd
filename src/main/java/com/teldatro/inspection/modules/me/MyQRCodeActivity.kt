/*
 * Shows the member's QR code card: the avatar from a stored photo preference, the name and region
 * from the launching intent, and the QR image and code from the member-share API. initData fills
 * the static views and then calls getData. getData reads the screen width, then starts a
 * lifecycle-bound request. On success it switches to the main thread to load the QR image, set the
 * address line and size the QR view. On failure it shows an error toast.
 */
package com.teldatro.inspection.modules.me

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.widget.CircleImageView
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.loadImageWithPlaceholder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.teldatro.inspection.entity.UserPhotoPref

@ContentLayout(R.layout.activity_my_qrcode)
class MyQRCodeActivity : BaseActivity() {

    override fun initData(bundle: Bundle?) {

        // The portrait drawable is the placeholder shown while the stored photo URL loads.
        findViewById<CircleImageView>(R.id.iv_qrcode_head).loadImageWithPlaceholder(
            UserPhotoPref.getValue("")!!,
            R.drawable.ic_portrait_light
        )

        findViewById<TextView>(R.id.tv_qrcode_name).text = intent.getStringExtra("name")
        findViewById<ImageView>(R.id.iv_qrcode_back).setOnClickListener { onBackPressed() }
        getData()

    }

    /**
     * Loads the member share data and shows the QR code sized to the screen width.
     */
    fun getData() {
        val mContext = this
        // The width is read before the coroutine starts, so the success callback captures a plain
        // pixel value.
        val mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        val width = mWindowManager.defaultDisplay.width

        launchWithLifecycle {
            MainApi.instance
                .memberShare("0", null)
                .request(onSuccess = { data, _ ->
                    withContext(Dispatchers.Main) {
                        // A null response or missing qrcode passes an empty string, and the
                        // callback sets the drawable only when a resource arrives.
                        loadImage(
                            mContext,
                            data?.qrcode ?: "",
                            false
                        ) { resource, _ ->
                            findViewById<ImageView>(R.id.iv_qrcode).setImageDrawable(resource)
                        }

                        findViewById<TextView>(R.id.tv_qrcode_address).text =
                            "${intent.getStringExtra("region_name")}  ${data?.code}"

                        // The QR view becomes a square 320 px narrower than the screen: a 1080 px
                        // display gives 760 × 760.
                        findViewById<ImageView>(R.id.iv_qrcode).layoutParams.apply {
                            this.width = width - 320
                            this.height = width - 320
                        }
                    }
                }, onFailure = {
                    showErrorToast(it.message)
                })
        }
    }

    /**
     * Returning null means no title bar is built, so back navigation relies on the iv_qrcode_back
     * button.
     */
    override fun createTitleBar(): Nothing? = null
}
