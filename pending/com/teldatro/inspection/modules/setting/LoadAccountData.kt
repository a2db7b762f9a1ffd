package com.teldatro.inspection.modules.setting

import zenmerix.integrate.utils.showErrorToast
import com.teldatro.inspection.api.MainApi
import com.teldatro.inspection.entity.load

/**
 * Loads the user details first, then whether the account can be destroyed.
 */
internal class LoadAccountData(private val activity: AccountOrSafetyActivity) {

  /**
   * Fetches the user details; its dispose step goes to AccountLogoutCoroutine, not to the
   * loading-tip hide below.
   */
  suspend operator fun invoke() {
    MainApi.apiClient.getUserDetail().load(
      successProcess = AccountDataCoroutine(this),
      errorProcess = AccountErrorCoroutine(),
      disposeProcess = AccountLogoutCoroutine(this)
    )
    // Starts only after the user-detail load call returns, and its dispose step hides the loading
    // tip.
    MainApi.apiClient.getCanDestroy().load(
      successProcess = CanDestroyCoroutine(this),
      errorProcess = {
        it.message.showErrorToast()
      },
      disposeProcess = { activity.hideTipLoading() }
    )
  }
}
