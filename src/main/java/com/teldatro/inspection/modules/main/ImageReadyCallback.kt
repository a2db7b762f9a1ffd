/*
 * Glide-style ready callback written as a plain function value: it shows the loaded drawable in
 * the image view, then reveals the close button, and ignores the transition argument.
 */
package com.teldatro.inspection.modules.main

import android.graphics.drawable.Drawable
import android.widget.ImageView
import zenmerix.integrate.utils.makeVisible
import com.bumptech.glide.request.transition.Transition

class ImageReadyCallback(
    private val imageView: ImageView,
    private val closeView: ImageView
) : (Drawable, Transition<in Drawable>?) -> Unit {
    override fun invoke(resource: Drawable, transition: Transition<in Drawable>?) {
        imageView.setImageDrawable(resource)
        closeView.makeVisible()
    }
}
