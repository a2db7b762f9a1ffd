package com.teldatro.inspection.widget.imagewatcher

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads the pictures the [ImageWatcher] shows, through Glide. The callback gets null when a
 * picture cannot be loaded.
 */
class ImageLoader {
    fun load(context: Context, uri: Uri, callback: (Drawable?) -> Unit) {
        Glide.with(context).load(uri).into(object : SimpleTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                callback(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                callback(null)
            }
        })
    }
}
