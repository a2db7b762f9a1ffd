/*
 * Requests share details for a share id from the member-share endpoint and passes them to
 * ShareHelper for the given platform, switching to the main thread first; a failure shows the
 * returned message as an error toast.
 */
package com.teldatro.inspection.modules

import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareTask(
    private val shareId: String,
    private val platform: String
)  {

    suspend fun run() {
        MainApi.instance.memberShare(shareId, null).request(
            onSuccess = { data, _ ->
                withContext(Dispatchers.Main) {
                    // An absent title, link or content becomes an empty string, while the photo
                    // may stay null.
                    ShareHelper.shareToPlatform(
                        data?.title ?: "",
                        data?.share_url ?: "",
                        data?.content ?: "",
                        data?.user_photo,
                        platform
                    )
                }
            },
            onFailure = { abstractMessage ->
                showErrorToast(abstractMessage.message)
            }
        )
    }
}
