/*
 * Binds a load-state view for comments: it puts the empty-comment drawable into iv_image and
 * passes the btn_refresh view to makeGone.
 */
package com.teldatro.inspection.modules.checkCar

import android.content.Context
import android.view.View
import android.widget.ImageView
import zenmerix.integrate.loadUtil.LoadViewBinder
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R

internal object EmptyCommentView : LoadViewBinder {
    override fun bind(context: Context, view: View) {
        view.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.ic_state_empty_comment)
        val refreshView = view.findViewById<View>(R.id.btn_refresh)
        makeGone(refreshView)
    }
}
