package com.teldatro.inspection.modules.rescue

import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.coroutinePostEncrypted
import kotlinx.coroutines.launch

fun RescueActivity.createOrder(i: Int?) {
    // Launched in the activity's coroutine scope, so cancelling that scope also cancels this
    // request.
    launch {
        MainApi.getApi().limitDoOrder(7).coroutinePostEncrypted(
            { },
            { },
            { }
        )
    }
}
