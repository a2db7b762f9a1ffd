/*
 * Uploads the licence photo at filePath as a multipart map and routes the outcome. Success goes to
 * LicenseRecognitionCoroutine, failure goes to CarClassValidationCoroutine, and the finally
 * callback goes to RefreshCarCoroutine, which hides the loading tip.
 */
package com.teldatro.inspection.modules.me

import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/**
 * 协程1：上传行驶证图片
 */
internal class UploadLicenseCoroutine(
    private val activity: ChangeCarActivity627,
    private val filePath: String,
    private val mimeType: String
) {
    suspend operator fun invoke() {
        val paths = hashMapOf<String, RequestBody>()
        val file = File(filePath)
        // The key closes the part name after image and appends a filename parameter carrying the
        // file's own name.
        paths["image\"; filename=\"" + file.name] =
            RequestBody.create(MediaType.parse(mimeType), file)
        MainApi.instance.xingshiben(paths).request(
            onSuccess = { licenseEntity, flag -> LicenseRecognitionCoroutine(activity)(licenseEntity, flag) },
            onFailure = { response -> CarClassValidationCoroutine(activity)(response) },
            onFinally = { response -> RefreshCarCoroutine(activity)(response) }
        )
    }
}
