package com.teldatro.inspection.modules.me

import com.teldatro.inspection.entity.XingshizhengEnity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetCarCoroutine(private val activity: ChangeCarActivity) {
    suspend operator fun invoke(licence: XingshizhengEnity?, p: Int) {
        // Switches to the main thread so the dialog fragment is shown there, whatever dispatcher
        // the caller uses.
        withContext(Dispatchers.Main) {
            ShowAddCarDialogCoroutine(activity, licence)()
        }
    }
}
