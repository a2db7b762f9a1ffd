/*
 * Fetches share data for an order and hands it to ShareHelper on the main thread, run from a
 * coroutine that reads the activity and ids from the listener's binder.
 */
package com.teldatro.inspection.modules.order

import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The coroutine ShareClickListener2 launches: shares the activity info of the order its binder
 * holds through [shareFetchCoroutineAlt].
 */
class ShareFetchCoroutineAlt(private val listener: ShareClickListener2) : suspend (CoroutineScope) -> Unit {
	override suspend fun invoke(p1: CoroutineScope) {
		val binder = listener.binder
		// A null actInfo yields a null info id, which becomes an empty string in the request.
		shareFetchCoroutineAlt(binder.fetch.getData.activity, binder.entity.actInfo?.info_id, binder.entity.order_id)
	}
}

/**
 * Shows no loading tip itself, but hides the activity's tip after toasting the error of a failed
 * request.
 */
private suspend fun shareFetchCoroutineAlt(activity: OrderDetailActivity, infoId: String?, orderId: Int?) {
	MainApi.instance.shareInfo(infoId ?: "", orderId ?: -1).request(
		onSuccess = { shareData, _ ->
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
		onFailure = { e ->
			showErrorToast(e.message)
			activity.hideTipLoading()
		}
	)
}
