package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Same request and share flow as ShareClickListener, but it does not show the loading tip. On
 * failure it hides a tip the caller showed.
 */
private suspend fun shareFetchCoroutineAlt(activity: OrderDetailActivity, infoId: String?, orderId: Int?) {
	// Nulls default to "" and -1, as in ShareClickListener.
	MainApi.getInstance().getShareInfo(infoId ?: "", orderId ?: -1).request(
		success = { shareData, _ ->
			withContext(Dispatchers.Main) {
				ShareHelper.shareOrderImages(
					activity,
					shareData?.erweima_full ?: "",
					shareData?.text ?: "",
					shareData?.big_img_full ?: "",
					infoId ?: "",
					orderId ?: -1
				)
			}
		},
		failure = { e ->
			showErrorToast(e.message)
			activity.hideTipLoading()
		}
	)
}
