package com.teldatro.inspection.modules.rescue

import zenmerix.integrate.utils.launchWithLifecycle
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request
import kotlinx.coroutines.Dispatchers

/**
 * One "call rescue" request: the screen it runs on and the accident choice (id_accident, null
 * when the chosen way is not towing).
 */
internal class CreateOrderTask(val activity: RescueActivity, val sourceType: Int?)

fun RescueActivity.createOrder(i: Int?) {
    val task = CreateOrderTask(this, i)
    // Launched on the main thread in the activity's lifecycle scope, so the helpers may touch the
    // screen and leaving it cancels this request. The vehicle check comes first; only when it
    // passes is the order created.
    launchWithLifecycle(context = Dispatchers.Main) {
        MainApi.instance.limitDoOrder(7).request(
            { _, _ -> CreateOrderCoroutine(task).newCreateCoroutine(this, "", i ?: 0) },
            MainDispatchCoroutine(task)::newMainCoroutine,
            ReloadCoroutine(task)::newReloadCoroutine
        )
    }
}
