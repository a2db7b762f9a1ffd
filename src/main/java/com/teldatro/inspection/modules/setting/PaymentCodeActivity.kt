/*
 * Lets the user pick one image from the gallery or camera, preview it and upload it when the title
 * bar menu item is tapped. The server result is stored in PaymentCodePref and the screen closes.
 * initData fills the masked phone label, shows any stored code image, and wires up the picker and
 * a help link. onActivityResult puts the picked LocalMedia into selectedMedia. The save action
 * reads that field, so an image must be picked before anything is uploaded.
 */
package com.teldatro.inspection.modules.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.engine.GlideEngine
import zenmerix.integrate.utils.ContentLayout
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.showInfoToast
import zenmerix.integrate.widget.TitleBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.PhonePref
import com.teldatro.inspection.entity.PaymentCodePref
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.toRequestBody
import com.teldatro.inspection.modules.startWebActivity
import com.teldatro.inspection.utils.loadImage
import com.teldatro.inspection.utils.MaskUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@ContentLayout(R.layout.activity_payment_code)
class PaymentCodeActivity : BaseActivity() {
    /**
     * Set only in onActivityResult for request code 1; while null, the save action shows an error
     * toast instead of uploading.
     */
    private var selectedMedia: LocalMedia? = null
    override fun createTitleBar(): TitleBar? {
        return super.createTitleBar()?.apply {
            setDividerVisible(false)
            setMenuText("保存") {
                if (selectedMedia == null) {
                    showErrorToast("请上传收款码")
                } else {
                    // The upload runs in a lifecycle-bound coroutine; the loading tip shown here
                    // is cleared by hideTipLoading, passed as the third callback of request.
                    launchWithLifecycle {
                        showTipLoading("提交中")
                        // Only compressPath is read, which the picker fills because initData
                        // enables compress(true); the preview falls back to other paths but the
                        // upload does not.
                        val file = File(selectedMedia!!.compressPath)
                        val params: MutableMap<String, RequestBody> =
                            HashMap()

                        // The part's media type comes from the picked image's mimeType, and the
                        // body streams the compressed file.
                        val requestPaymentCodeBody = RequestBody.create(
                            MediaType.parse(selectedMedia!!.mimeType),
                            file
                        )
                        // The part name carries the file name so the server sees it as a file upload
                        params["image\"; filename=\"" + file.name] =
                            requestPaymentCodeBody
                        val multipartBody = MultipartBody.Part.createFormData(
                            "image\"; filename=\"" + file.name,
                            file.name,
                            requestPaymentCodeBody
                        )
                        val builder = MultipartBody.Builder()
                        builder.setType(MultipartBody.FORM)
                        builder.addFormDataPart("type", "2")
                        builder.addFormDataPart(
                            "image\"; filename=\"" + file.name,
                            file.name,
                            requestPaymentCodeBody
                        )
                        val parts = builder.build()
                        // Only the "2" body and the params map are sent; the string result handed
                        // back is what gets stored as the payment code.
                        MainApi.instance.saveUserPhoto("2".toRequestBody(), params)
                            .request({ result, _ ->
                                showInfoToast("提交成功")
                                // The preference write and finish() run on the main dispatcher, so
                                // the activity closes from the UI thread.
                                withContext(Dispatchers.Main){
                                    PaymentCodePref.setValue(result)
                                    finish()
                                }

                            }, { e ->
                                showErrorToast(e.message)
                            }, {
                                hideTipLoading()
                            })
                    }
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 || requestCode == 2) {
            // Cancelled picks and a null Intent leave the current selection and preview unchanged.
            if (resultCode == Activity.RESULT_OK) {
                data?.let {
                    val selectList = PictureSelector.obtainMultipleResult(it)
                    // Request code 1 is the one passed to forResult in initData.
                    if (requestCode == 1) {
                        // Selection mode is SINGLE, so the first entry is the picked image.
                        selectedMedia = selectList[0]
                        findViewById<ImageView>(R.id.iv_wechat_receivables_add).loadImage(
                            when {
                                selectList[0].compressPath.isNullOrEmpty().not() -> {
                                    selectList[0].compressPath
                                }
                                selectList[0].cutPath.isNullOrEmpty().not() -> {
                                    selectList[0].cutPath
                                }
                                selectList[0].androidQToPath.isNullOrEmpty().not() -> {
                                    selectList[0].androidQToPath
                                }
                                else -> {
                                    selectList[0].path
                                }
                            }
                        )
                    }

                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The stored phone value is masked with bounds 3 and 7 before display.
        findViewById<TextView>(R.id.tv_wechat_name).text =
            MaskUtils.maskText(PhonePref.getValue().toString(), 3, 7)
        // getValue("") defaults to empty, so a preview is loaded only after a code has been saved
        // before.
        if (PaymentCodePref.getValue("").toString().length > 0) {
            findViewById<ImageView>(R.id.iv_wechat_receivables_add).loadImage(
                PaymentCodePref.getValue("").toString()
            )
        }
        // Tapping the image opens the picker. The result comes back through onActivityResult with
        // request code 1.
        findViewById<ImageView>(R.id.iv_wechat_receivables_add).setOnClickListener {
            PictureSelector.create(this@PaymentCodeActivity)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE).loadImageEngine(GlideEngine.createEngine())
                .previewImage(true).isCamera(true).minimumCompressSize(200)//设置最小压缩大小
                .compress(true) //是否压缩 boolean
                .isZoomAnim(true).isDragFrame(false).rotateEnabled(false)
                .scaleEnabled(false).forResult(1)
        }
        // Opens the help page in the web activity, passing it a title.
        findViewById<TextView>(R.id.tv_new_withdraw_jieshao).setOnClickListener {
            this@PaymentCodeActivity.startWebActivity(
                "https://api.inspection.example/h5/QRcodeCourse.html",
                "收款码的获取与设置"
            )
        }
    }
}
