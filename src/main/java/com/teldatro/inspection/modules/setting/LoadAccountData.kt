/*
 * Sends two account requests in sequence and routes each outcome to a callback on the owning
 * AccountOrSafetyActivity.
 */
package com.teldatro.inspection.modules.setting

import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.request

/**
 * Loads the user details first, then whether the account can be destroyed.
 */
internal class LoadAccountData(private val activity: AccountOrSafetyActivity) {

  suspend operator fun invoke() {
    // A response code that comes back null reaches the activity as 0.
    MainApi.instance.detail().request(
      onSuccess = { data, code -> activity.accountDataCoroutine(data, code ?: 0) },
      onFailure = { activity.accountErrorCoroutine(it) },
      onFinally = { activity.accountLogoutCoroutine(it) }
    )
    // A failure here only shows a toast, and the finally step hides the activity's loading tip.
    MainApi.instance.canDestroy().request(
      onSuccess = { data, code -> activity.canDestroyCoroutine(data, code ?: 0) },
      onFailure = {
        it.message.showErrorToast()
      },
      onFinally = { activity.hideTipLoading() }
    )
  }
}
