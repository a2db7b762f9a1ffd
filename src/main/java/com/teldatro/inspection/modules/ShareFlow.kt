/*
 * Fetches share data for a member through MainApi.memberShare, with null as the second argument.
 * It then opens the share dialog on the main thread, and shows an error toast if the request
 * fails.
 */
package com.teldatro.inspection.modules

import android.app.Activity
import zenmerix.integrate.base.BaseActivity
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Activity.ShareFlow(memberId: String) {
    MainApi.instance.memberShare(memberId, null).request(
            onSuccess = { entity, _ ->
                withContext(Dispatchers.Main) {
                    // Missing title, URL or content become empty strings; the photo stays nullable
                    // and is passed through as is.
                    val title = entity?.title ?: ""
                    val share_url = entity?.share_url ?: ""
                    val content = entity?.content ?: ""
                    val photo = entity?.user_photo
                    // The receiver must be a BaseActivity, or this cast throws ClassCastException.
                    ShareHelper.shareWithDialog(this@ShareFlow as BaseActivity, title, share_url, content, photo)
                }
            },
            onFailure = { showErrorToast(it.message) }
    )
}
