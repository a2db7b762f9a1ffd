/*
 * Shows an invitation card for the current user. It fetches share data for the "type" extra, loads
 * an avatar and a QR code image, and passes both bitmaps plus the returned code to AgientCodeView.
 * The bitmaps are kept in fields, and each image callback stores its own bitmap and then checks
 * the other one through addTitleBar or initParallaxBack, so whichever load finishes last draws the
 * card. The save button captures the card view and hands the bitmap to ImageSaver. The share
 * button requests share data again and opens a share dialog.
 */
package com.teldatro.inspection.modules.me.agent

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.toBitmap
import zenmerix.integrate.widget.TitleBar
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.ShareMeberEnity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.CacheUtils
import com.teldatro.inspection.utils.ImageSaver
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.share.ShareHelper
import com.teldatro.inspection.widget.AgientCodeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.teldatro.inspection.entity.UserPhotoPref

/*
    代理人邀请码
*/
@ContentLayout(R.layout.code_agient_invitation)
class AgentCodeActivity : BaseActivity() {
    /**
     * Set by the QR image callback in getQRCode; showInviteView dereferences it with !!, so the
     * card is drawn only after this is non-null.
     */
    private var qrCodeBitmap: Bitmap? = null
    private var avatarBitmap: Bitmap? = null

    override fun createTitleBar(): Nothing? {
        return null
    }


    fun getQRCode() {
        //        值 1 代表推广员，其他代表会员
        launchWithLifecycle {

            val type = intent.getStringExtra("type")

            // The success work is moved to the main thread because it touches views and the bitmap
            // fields. On failure, the loading tip shown by initConfig is hidden and the error
            // message is toasted.
            MainApi.instance.memberShare(type, null).request(onSuccess = { enity, _ ->
                withContext(Dispatchers.Main) {
                    // With no stored photo, the default vector icon is converted right away, so
                    // avatarBitmap is already set before the QR callback checks it.
                    if (UserPhotoPref.getValue("").isNullOrEmpty()) {
                        // 没有头像时使用默认头像
                        val envelopeBitmap = VectorDrawableCompat.create(resources, R.drawable.ic_portrait_light, theme)?.toBitmap()
                        setAvatarBitmap(envelopeBitmap)
                    } else {
                        loadImage(this@AgentCodeActivity, UserPhotoPref.getValue("")!!) { drawable, _ ->
                            val avatarBitmap = drawable.toBitmap()
                            setAvatarBitmap(avatarBitmap)
                            // addTitleBar returns qrCodeBitmap. If the QR image has not loaded
                            // yet, the QR callback draws the card instead.
                            if (addTitleBar() != null) {
                                showInviteView(enity)
                            }
                        }
                    }
                    loadImage(this@AgentCodeActivity, enity?.qrcode ?: "", false) { drawable, _ ->
                        setQrCodeBitmap(drawable.toBitmap())
                        // initParallaxBack returns avatarBitmap, which completes the two-way wait
                        // set up on the avatar path.
                        if (initParallaxBack() != null) {
                            showInviteView(enity)
                        }
                    }
                }
            }, onFailure = {
                hideTipLoading()
                showErrorToast(it.message)
            })

        }
    }

    fun setAvatarBitmap(bitmap: Bitmap?) {
        this.avatarBitmap = bitmap
    }

    fun initParallaxBack(): Bitmap? {
        return this.avatarBitmap
    }

    fun setQrCodeBitmap(bitmap: Bitmap?) {
        this.qrCodeBitmap = bitmap
    }

    fun addTitleBar(): Bitmap? {
        return this.qrCodeBitmap
    }

    private fun showInviteView(enity: ShareMeberEnity?) {
        hideTipLoading()
        val agentCodeView: AgientCodeView = findViewById(R.id.agent_code_view)
        // The code line joins the literal label with enity?.code, so a null entity or code puts
        // the text null after the label.
        agentCodeView.showInvite(
            intent.getStringExtra("title") ?: "",
            "我的邀请码：" + enity?.code,
            qrCodeBitmap!!,
            avatarBitmap
        )
    }

    override fun initConfig(savedInstanceState: Bundle?) {
        val titleBar = findViewById<TitleBar>(R.id.title_bar)
        val type = intent.getStringExtra("type")
        // Only the exact string "1" selects the promoter title; a missing or other value gets the
        // member title.
        if (type == "1") {
            titleBar.setTitle("邀请推广员")
        } else {
            titleBar.setTitle("邀请会员")
        }
        titleBar.setForegroundColor(Color.WHITE)
        titleBar.setDefaultBackAction()
        showTipLoading("正在生成您的推广码")
        // The loading tip stays up until showInviteView or the failure branch of getQRCode hides
        // it.
        getQRCode()

        findViewById<Button>(R.id.btn_save).setOnClickListener {
            // The capture and save run only after the user confirms in the dialog; the negative
            // button just closes it.
            AlertDialog.Builder(this)
                .setMessage("确认保存图片吗?")
                .setPositiveButton("确认") { _, _ ->
                    val imageSaver = ImageSaver()
                    val bitmap =
                        CacheUtils.captureView(findViewById<AgientCodeView>(R.id.agent_code_view))

                    imageSaver.saveBitmap(this, bitmap!!)
                }
                .setNegativeButton("取消", null)
                .show()
        }


        findViewById<Button>(R.id.btn_share).setOnClickListener {
            launchWithLifecycle {
                val type = intent.getStringExtra("type")
                // Share data is fetched again here rather than reused from getQRCode. Failure only
                // shows a toast, because no loading tip is shown for this request.
                MainApi.instance.memberShare(type, null).request(onSuccess = { enity, _ ->
                    withContext(Dispatchers.Main) {
                        ShareHelper.shareWithDialog(
                            this@AgentCodeActivity,
                            enity?.title ?: "",
                            enity?.share_url ?: "",
                            enity?.content ?: "",
                            enity?.user_photo
                        )
                    }
                }, onFailure = {
                    showErrorToast(it.message)
                })
            }
        }
    }
}
