/*
 * Listens for nested scroll changes and, on each change, reads the application's screen height in
 * pixels to derive a threshold of one tenth of it.
 */
package com.teldatro.inspection.modules.main.fragment

import androidx.core.widget.NestedScrollView
import zenmerix.integrate.manager.AppManager

private object MainMeFragmentScrollListener : NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(view: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val screenHeight = AppManager.instance.application.resources.displayMetrics.heightPixels
        // Integer division truncates, so a 2340-pixel screen gives 234 and a 1925-pixel screen
        // gives 192.
        val threshold = screenHeight / 10
    }

}
