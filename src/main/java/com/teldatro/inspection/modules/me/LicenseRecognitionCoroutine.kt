/*
 * Handles a successful licence recognition. It switches to the Main dispatcher and runs a
 * ChangeCarCoroutine built from the activity and the entity, which may be null.
 */
package com.teldatro.inspection.modules.me

import com.teldatro.inspection.entity.XingshizhengEnity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 协程2：行驶证识别成功
 */
internal class LicenseRecognitionCoroutine(private val activity: ChangeCarActivity627) {
    suspend operator fun invoke(licenseEntity: XingshizhengEnity?, flag: Int?) {
        withContext(Dispatchers.Main) {
            ChangeCarCoroutine(activity, licenseEntity).run()
        }
    }
}
