package com.teldatro.inspection.modules.me

import android.view.View

/**
 * Click listener that ignores every click, for views that need a listener but no action.
 */
internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
