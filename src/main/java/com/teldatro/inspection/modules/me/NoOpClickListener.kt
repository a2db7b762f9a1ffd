package com.teldatro.inspection.modules.me

import android.view.View

/**
 * Shared click listener whose onClick ignores every click, including a null view.
 */
object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
