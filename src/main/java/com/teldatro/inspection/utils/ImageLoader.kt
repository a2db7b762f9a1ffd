/*
 * Loads remote images with Glide, each function building one request from a URL and, for most, a
 * placeholder resource. Some requests go straight into the view; the others use a SimpleTarget
 * (ShowTarget or an anonymous one) that sets the drawable or, on failure, a fallback image,
 * dropping any exception thrown while doing so. loadImageAndSave also keeps a local copy: a URL
 * containing "com/" or "cn/" maps to a ".cdztemp" file name that is loaded from the pictures
 * folder when present, else fetched and handed to ImageSaver. The view-first functions only
 * forward to the extensions.
 */
@file:JvmName("ImageLoaderKt")

package com.teldatro.inspection.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.teldatro.inspection.R
import zenmerix.integrate.manager.AppManager
import zenmerix.integrate.utils.getResDrawable
import zenmerix.integrate.utils.toBitmap
import java.io.File

/**
 * 图片加载
 */
fun ImageView.loadImage(url: String) {
    // No placeholder or error drawable is set, so nothing of this function's own shows while the
    // load runs.
    Glide.with(context).load(url).into(this)
}

/** The same as [ImageView.loadImage], for callers that pass the view first. */
@JvmName("loadImageInto")
fun loadImage(imageView: ImageView, url: String) = imageView.loadImage(url)

/**
 * The placeholder, colorDividerLight by default, shows while the load runs.
 */
fun ImageView.loadImageNoCache(url: String, placeholder: Int = R.color.colorDividerLight) {
    val options = Glide.with(this)
    options.load(url).apply(RequestOptions().placeholder(placeholder)).into(this)
}

/**
 * Loads url into [block]; when the load fails, block gets the [placeholder] drawable (or
 * error_picture when none is given).
 */
fun loadImage(
    context: Context,
    url: String,
    active: Boolean = true,
    placeholder: Int? = null,
    block: (Drawable, Transition<in Drawable>?) -> Unit
) {
    val options = Glide.with(context)
    // The options carry error_picture for Glide, but the failure branch below gives block its own
    // drawable rather than errorDrawable.
    options.load(url).apply(RequestOptions().error(context.getResDrawable(R.drawable.error_picture))).into(object : SimpleTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            try {
                // Any exception from block is caught and dropped, so it never leaves Glide's
                // callback.
                block(resource, transition)
            } catch (ignored: Exception) {
            }
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            try {
                // With no placeholder this is error_picture; when getResDrawable yields null,
                // block is not called at all.
                val drawable = context.getResDrawable(placeholder ?: R.drawable.error_picture)
                if (drawable != null) {
                    block(drawable, null)
                }
            } catch (ignored: Exception) {
            }
        }
    })
}

fun ImageView.loadImageAndSave(url: String, placeholder: Int = R.color.colorDividerLight) {
    val receiver = this
    var fileName = ""
    // A URL with neither "com/" nor "cn/" is only shown, never saved; when both occur, the "com/"
    // branch wins.
    if (!url.contains("com/") && !url.contains("cn/")) {
        val req = Glide.with(receiver.context)
        req.load(url).apply(RequestOptions().placeholder(placeholder)).into(ShowTarget(receiver, placeholder))
    } else {
        if (url.contains("com/")) {
            fileName = url.replace("com//", "com/")
            fileName = url.substring(url.indexOf("com/") + 4, url.length)
        } else if (url.contains("cn/")) {
            fileName = url.replace("cn//", "cn/")
            fileName = url.substring(url.indexOf("cn/") + 3, url.length)
        }

        // Cuts at the first dot and appends ".cdztemp": "a/b.jpg" becomes "a/b.cdztemp", so the
        // file looked up below is <pictures>/cdz/a/b.cdztemp.
        fileName = fileName.split(".")[0] + ".cdztemp"
        val picturesDir = AppManager.instance.application.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val imageFile = File(picturesDir?.path + "/cdz/" + fileName)
        val req = Glide.with(receiver.context)
        if (imageFile.exists()) {
            // A file already on disk is loaded instead of the URL, with the same placeholder and
            // failure handling.
            req.load(imageFile.path).apply(RequestOptions().placeholder(placeholder)).into(ShowTarget(receiver, placeholder))
        } else {
            val savedName = fileName
            req.load(url).apply(RequestOptions().placeholder(placeholder)).into(object : SimpleTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    try {
                        receiver.setImageDrawable(resource)
                        // The drawable is shown first, then turned into a bitmap and saved under
                        // the same name; an exception from either step is dropped.
                        ImageSaver().saveBitmapToPath(receiver.context, resource.toBitmap(), savedName)
                    } catch (ignored: Exception) {
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    try {
                        // On failure the placeholder resource replaces whatever the view showed.
                        receiver.setImageResource(placeholder)
                    } catch (ignored: Exception) {
                    }
                }
            })
        }
    }
}

/** The same as [ImageView.loadImageAndSave], for callers that pass the view first. */
@JvmName("loadImageAndSaveInto")
fun loadImageAndSave(imageView: ImageView, url: String, placeholder: Int = R.color.colorDividerLight) =
    imageView.loadImageAndSave(url, placeholder)

/**
 * The same request as loadImageNoCache, except that Glide is obtained from the view's context
 * instead of the view itself.
 */
fun ImageView.loadImageWithPlaceholder(url: String, placeholder: Int = R.color.colorDividerLight) {
    val options = Glide.with(context)
    options.load(url).apply(RequestOptions().placeholder(placeholder)).into(this)
}

/** The same as [ImageView.loadImageWithPlaceholder], for callers that pass the view first. */
@JvmName("loadImageWithPlaceholderInto")
fun loadImageWithPlaceholder(imageView: ImageView, url: String, placeholder: Int = R.color.colorDividerLight) =
    imageView.loadImageWithPlaceholder(url, placeholder)

/** Shows the loaded drawable, or the placeholder when loading fails. */
private class ShowTarget(private val view: ImageView, private val placeholder: Int) : SimpleTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        try {
            view.setImageDrawable(resource)
        } catch (ignored: Exception) {
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        try {
            view.setImageResource(placeholder)
        } catch (ignored: Exception) {
        }
    }
}
