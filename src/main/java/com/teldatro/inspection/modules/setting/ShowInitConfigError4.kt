/*
 * Shows the message of a failed LoadResult as an error toast, with no other handling.
 */
package com.teldatro.inspection.modules.setting

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

internal class ShowInitConfigError4() {
  suspend operator fun invoke(it: LoadResult) {
    it.message.showErrorToast()
  }
}
