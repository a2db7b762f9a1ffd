/*
 * Dresses the empty-state view for comments: it sets the empty-comment image and hides the refresh
 * control.
 */
package com.teldatro.inspection.modules.restaurant

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import zenmerix.integrate.loadUtil.LoadViewBinder
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R

object EmptyCommentBinder : LoadViewBinder {

    override fun bind(context: Context, view: View) {
        // The empty layout must contain this image id.
        view.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.ic_state_empty_comment)
        // The layout must also hold this id, so this empty state offers no refresh.
        view.findViewById<TextView>(R.id.btn_refresh).makeGone()
    }
}
