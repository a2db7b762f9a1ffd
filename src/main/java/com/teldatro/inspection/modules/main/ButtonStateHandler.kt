package com.teldatro.inspection.modules.main

import zenmerix.integrate.net.LoadResult
import zenmerix.integrate.utils.makeGone
import zenmerix.integrate.utils.showErrorToast
import kotlinx.android.synthetic.main.activity_main.btn

class ButtonStateHandler(
    private val activity: MainActivity,
    private val result: LoadResult
) {
    /**
     * Touches the button view and may show a toast, so it must run on the main thread.
     */
    operator fun invoke() {
        // The button is hidden either way; code 20020 hides it without showing the message
        when (result.code) {
            20020 -> {
                activity.btn.makeGone()
            }
            else -> {
                activity.btn.makeGone()
                result.message.showErrorToast()
            }
        }
    }
}
