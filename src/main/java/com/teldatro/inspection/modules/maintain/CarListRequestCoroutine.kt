/*
 * Fetches the default vehicle through MainApi, then on the main dispatcher opens
 * ChangeCarActivity627 carrying that vehicle's id and the seller type from the PayAction's
 * activity intent.
 */
package com.teldatro.inspection.modules.maintain

import android.content.Intent
import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast
import zenmerix.integrate.utils.startActivity
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.CarEntity
import com.teldatro.inspection.entity.request
import com.teldatro.inspection.modules.me.ChangeCarActivity627
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the default vehicle and opens the car selection screen for it.
internal class CarListRequestCoroutine(
  private val pay: PayAction,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val activity = pay.activity
    val requestSync = MainApi.instance.getDefaultVehicle()
    // The first callback gets the possibly null vehicle and a code, and the second shows the
    // LoadResult message as an error toast.
    requestSync.request({ it: CarEntity?, code: Int? ->
      withContext(Dispatchers.Main) {
        activity.startActivity(ChangeCarActivity627::class.java) { intent: Intent ->
          intent.putExtra("vehicel_id", it?.vehicle_id)
          // Forwards the caller's seller_type, or -1 when that extra is absent.
          intent.putExtra("seller_type", activity.intent.getIntExtra("seller_type", -1))
        }
      }
    }, { e: LoadResult -> showErrorToast(e.message) })
  }
}
