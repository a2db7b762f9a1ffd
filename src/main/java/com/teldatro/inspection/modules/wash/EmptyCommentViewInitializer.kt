package com.teldatro.inspection.modules.wash

import android.content.Context
import android.view.View
import android.widget.ImageView
import zenmerix.integrate.loadUtil.LoadViewBinder
import zenmerix.integrate.utils.makeGone
import com.teldatro.inspection.R

/**
 * Sets up the empty state of the comment list: comment image, no refresh button.
 */
object EmptyCommentViewInitializer : LoadViewBinder {

    override fun bind(context: Context?, view: View?) {

        // The view must be non-null, because !! throws otherwise.
        view!!.findViewById<ImageView>(R.id.iv_image).setImageResource(R.drawable.ic_state_empty_comment)

        // The refresh button is hidden in this empty state.
        view.findViewById<View>(R.id.btn_refresh).makeGone()

    }

}
