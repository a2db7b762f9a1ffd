package com.teldatro.inspection.modules.restaurant

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import zenmerix.integrate.loadUtil.StateViewBinder
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R

object EmptyCommentBinder : StateViewBinder {

    override fun bindEmptyView(context: Context, view: View) {
        // The image id comes from the library's R class, so the empty layout must contain it.
        view.findViewById<ImageView>(com.lxj.xpopup.R.id.iv_image).setImageResource(R.drawable.ic_state_empty_comment)
        // No refresh button is offered.
        view.findViewById<TextView>(R.id.btn_refresh).makeGone()
    }
}
