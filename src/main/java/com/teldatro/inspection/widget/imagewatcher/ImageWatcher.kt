package com.teldatro.inspection.widget.imagewatcher

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Full-screen viewer for the pictures of a review: one page per picture, opened at the tapped
 * thumbnail; a tap on a picture or back closes it.
 */
class ImageWatcher private constructor(private val activity: Activity, private val loader: ImageLoader) {

    private var errorImage: Int = 0
    private var dialog: Dialog? = null

    /** The picture shown for one that cannot be loaded. */
    fun setErrorImage(res: Int): ImageWatcher {
        errorImage = res
        return this
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    /** Closes the viewer; false when it was not showing. */
    fun dismiss(): Boolean {
        val showing = isShowing()
        dialog?.dismiss()
        dialog = null
        return showing
    }

    fun toUriList(urls: List<String>): List<Uri> = urls.map { Uri.parse(it) }

    /**
     * Opens the viewer on [uris]. [thumbnails] holds the tapped thumbnail under its index among
     * the pictures; that index is the first page shown.
     */
    fun show(view: ImageView, thumbnails: SparseArray<out ImageView>, uris: List<Uri>?) {
        val pictures = uris ?: return
        if (pictures.isEmpty()) return
        var start = 0
        for (i in 0 until thumbnails.size()) {
            if (thumbnails.valueAt(i) === view) start = thumbnails.keyAt(i).coerceIn(0, pictures.size - 1)
        }
        val pager = ViewPager(activity)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pictures.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(activity)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                image.setOnClickListener { dismiss() }
                loader.load(activity, pictures[position]) { drawable ->
                    if (drawable != null) image.setImageDrawable(drawable)
                    else if (errorImage != 0) image.setImageResource(errorImage)
                }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.currentItem = start
        dismiss()
        dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(pager)
            window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            setOnDismissListener { if (dialog === this) dialog = null }
            show()
        }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity?, loader: ImageLoader): ImageWatcher =
            ImageWatcher(requireNotNull(activity) { "ImageWatcher needs an activity" }, loader)
    }
}
