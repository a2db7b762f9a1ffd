package com.teldatro.inspection.modules.pay

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.showErrorToast

// Shows the message of a failed request.
fun PayConfirmOnResumeActionB(result: LoadResult) {
  // Only the message is read; the rest of the result goes unused.
  showErrorToast(result.message)
}
