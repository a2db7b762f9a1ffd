/*
 * Uploads one local file as a multipart part, together with a type field, through MainApi on a
 * coroutine. On success it passes the parsed SingleUpLoad to an optional callback; on failure it
 * shows the error and hides the loading tip of the top activity.
 */
package com.teldatro.inspection.utils

import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.SingleUpLoad
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.entity.toRequestBody
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

class ImageUploader {

    /**
     * files is a single file path, and mimeType becomes that part's media type.
     */
    fun upload(
        type: String,
        files: String,
        mimeType: String,
        suc: ((SingleUpLoad?) -> Unit)? = null
    ) {
        // GlobalScope is bound to no screen, so upload returns at once and the request outlives
        // its caller.
        GlobalScope.launch {
            val picmap: MutableMap<String, RequestBody> = HashMap()
            val file = File(files)
            val mFile = RequestBody.create(MediaType.parse(mimeType), file)
            // The quoted key closes the part name and appends a filename, so a part map that wraps
            // keys as name="…" yields part "image" with the file's own name.
            picmap["image\"; filename=\"${file.name}"] = mFile
            val upResult = MainApi.instance.singleUpload(type.toRequestBody(), picmap)
            upResult.request({ res, _ ->
                run {
                    suc?.run { suc.invoke(res) }
                }
            }, onFailure = {
                showErrorToast(it.message)
                (AppManager.instance.activityTop as BaseActivity).hideTipLoading()
            })
        }
    }

}
