/*
 * Shows a loading tip on click, then, in a coroutine tied to the activity's lifecycle, requests
 * share data for the info and order ids and hands the result to ShareHelper on the main thread.
 */
package com.teldatro.inspection.modules.order

import android.view.View
import zenmerix.integrate.utils.launchWithLifecycle
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.utils.share.ShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShareClickListener(
	private val activity: OrderDetailActivity,
	private val infoId: String?,
	private val orderId: Int?,
) : (View) -> Unit {
	override fun invoke(view: View) {
		activity.showTipLoading("获取分享数据中")
		activity.launchWithLifecycle {
			// A null id is sent as an empty string or -1, and ShareHelper gets the same fallbacks
			// plus empty strings for missing response fields; failure toasts the error and hides
			// the tip.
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
	}
}
