/*
 * Reads the order fields from a PayAction, submits them through RepairApi.repairOrder while a
 * loading indicator is shown, and on the main dispatcher starts PayConfirmStarter with the
 * returned OilOrderEntity.
 */
package com.teldatro.inspection.modules.maintain

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.RepairApi
import com.teldatro.inspection.entity.OilOrderEntity
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Submits the repair order behind a loading indicator and hands the created order to the main thread.
internal class PayFetch(
  private val pay: PayAction,
) : suspend (CoroutineScope, String?, Int?) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, orderNo: String?, payType: Int?) {
    val activity = pay.activity
    activity.showTipLoading()
    // Defaults to -1 when the launching intent has no seller_id extra.
    val sellerId = activity.intent.getIntExtra("seller_id", -1)
    val service = RepairApi.instance
    // Throws NullPointerException here if plateNo is unset.
    val plateNo = pay.plateNo!!
    val id = pay.typeId
    val count = pay.count
    val contact = pay.contact
    val remark = pay.remark
    val repairOrderSync = service.repairOrder(sellerId, plateNo, id, count, contact, remark)
    // The first callback handles the created order, the second shows the LoadResult message as an
    // error toast, and the third hides the loading indicator shown at the start.
    repairOrderSync.request({ data: OilOrderEntity?, code: Int? ->
      withContext(Dispatchers.Main) { PayConfirmStarter(activity, data).start() }
    }, { e: LoadResult -> showErrorToast(e.message) }, { activity.hideTipLoading() })
  }
}
