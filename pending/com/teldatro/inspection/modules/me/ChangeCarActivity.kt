package com.teldatro.inspection.modules.me

import zenmerix.integrate.engine.PictureImageEngine
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.getResColor
import zenmerix.integrate.utils.showErrorToast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.teldatro.inspection.R
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import e.b0
import e.h0
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.HashMap

class ChangeCarActivity {

    private inner class ShowCarClassErrorHandler {

        /**
         * Shows only the server message from the failed result.
         */
        suspend operator fun invoke(result: LoadResult) {
            showErrorToast(result.message)
        }

    }

    private inner class ShowVehicleUpdateErrorHandler {

        /**
         * Shows only the server message from the failed result.
         */
        suspend operator fun invoke(result: LoadResult) {
            showErrorToast(result.message)
        }

    }

    /**
     * 上传行驶证
     */
    private inner class UploadLicenseCoroutine(
        private val path: String,
        private val mediaType: String,
    ) {

        /**
         * Sends the file at path as a single part typed with mediaType. On success the recognized
         * license is shown. Error code 20052 opens the retry dialog. Any other code shows the
         * server message as a toast.
         */
        suspend operator fun invoke() {

            val requestBodyMap: MutableMap<String, h0> = HashMap()
            // The file at path is read without checking that it exists or is non-empty.
            val originalFile = File(path)
            val requestPaymentCodeBody: h0 = h0.a(b0.b(mediaType), originalFile)
            // If the key is written inside a quoted form-field name, the embedded quotes close
            // that name and add a filename attribute. For photo.jpg the header would read
            // name="image"; filename="photo.jpg".
            requestBodyMap["image\"; filename=\"" + originalFile.name] = requestPaymentCodeBody
            MainApi.instance.uploadDrivingLicense(requestBodyMap).request(
                { license ->
                    showLicenseInfo(license)
                },
                { e ->
                    when (e.code) {
                        // 行驶证识别失败：提示重新选择图片
                        "20052" -> withContext(Dispatchers.Main) {
                            // The dialog and the picker are built inside the main-dispatcher block
                            // because they work with views.
                            val dialog = com.flyco.dialog.c.a(this@ChangeCarActivity)
                            // is_handle 为 1 或 2 时允许直接上传
                            if (mCarEntity?.is_handle == 1 || mCarEntity?.is_handle == 2) {
                                dialog.a("请调整角度和光线")
                                dialog.c(1)
                                dialog.b("行驶证信息识别失败！")
                                // Two buttons are set up here: two colors, two texts and two click
                                // handlers. Each list has two entries in the same order, so the
                                // first entry is the retry button and the second is direct upload.
                                dialog.a(2)
                                dialog.a(
                                    *intArrayOf(
                                        getResColor(R.color.colorAccent),
                                        getResColor(R.color.colorAccent)
                                    )
                                )
                                dialog.a(*arrayOf("再试一试", "直接上传"))
                                dialog.c(23f)
                                dialog.b(c.d.a.b.a())
                                dialog.a(c.d.a.c.a())
                                dialog.show()
                                dialog.a(
                                    com.flyco.dialog.a.a {
                                        dialog.dismiss()
                                        // Retry and direct upload open the same picker and differ
                                        // only in request code, 110 versus 120. The result handler
                                        // must tell them apart by that code, so the two values
                                        // must stay distinct.
                                        PictureSelector.create(this@ChangeCarActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(1)
                                            .loadImageEngine(PictureImageEngine.create())
                                            .previewImage(false)
                                            .isCamera(true)
                                            .minimumCompressSize(200)
                                            .isZoomAnim(true)
                                            .withAspectRatio(1, 1)
                                            .circleDimmedLayer(true)
                                            .showCropFrame(false)
                                            .showCropGrid(false)
                                            .compress(true)
                                            .isDragFrame(true)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(110)
                                    },
                                    com.flyco.dialog.a.a {
                                        dialog.dismiss()
                                        PictureSelector.create(this@ChangeCarActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(1)
                                            .loadImageEngine(PictureImageEngine.create())
                                            .previewImage(false)
                                            .isCamera(true)
                                            .minimumCompressSize(200)
                                            .isZoomAnim(true)
                                            .withAspectRatio(1, 1)
                                            .circleDimmedLayer(true)
                                            .showCropFrame(false)
                                            .showCropGrid(false)
                                            .compress(true)
                                            .isDragFrame(true)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(120)
                                    }
                                )
                            } else {
                                dialog.a("请调整角度和光线")
                                dialog.c(1)
                                dialog.b("行驶证信息识别失败！")
                                // This is the one-button variant, so only the retry handler with
                                // code 110 is passed. Code 120 cannot be started from this branch.
                                dialog.a(1)
                                dialog.a(*intArrayOf(getResColor(R.color.colorAccent)))
                                dialog.a(*arrayOf("再试一试"))
                                dialog.c(23f)
                                dialog.b(c.d.a.b.a())
                                dialog.a(c.d.a.c.a())
                                dialog.show()
                                dialog.a(
                                    com.flyco.dialog.a.a {
                                        dialog.dismiss()
                                        PictureSelector.create(this@ChangeCarActivity)
                                            .openGallery(PictureMimeType.ofImage())
                                            .selectionMode(1)
                                            .loadImageEngine(PictureImageEngine.create())
                                            .previewImage(false)
                                            .isCamera(true)
                                            .minimumCompressSize(200)
                                            .isZoomAnim(true)
                                            .withAspectRatio(1, 1)
                                            .circleDimmedLayer(true)
                                            .showCropFrame(false)
                                            .showCropGrid(false)
                                            .compress(true)
                                            .isDragFrame(true)
                                            .rotateEnabled(true)
                                            .scaleEnabled(true)
                                            .forResult(110)
                                    }
                                )
                            }
                        }
                        else -> showErrorToast(e.message)
                    }
                },
                {
                    // Neither the success lambda nor the error lambda hides the loading tip; only
                    // this third callback does.
                    hideTipLoading()
                }
            )

        }

    }

}
