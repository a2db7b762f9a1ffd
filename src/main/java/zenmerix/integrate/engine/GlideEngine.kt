/*
 * Adapts PictureSelector's ImageEngine to Glide through one lazily created instance from
 * createEngine(). Full-size images load straight into the view; the callback variant shows the
 * loading indicator first and hides it whether Glide fails or succeeds. Folder covers and grid
 * cells are decoded at fixed pixel sizes and centre-cropped.
 */
package zenmerix.integrate.engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/**
 * PictureSelector's image loading (previews, folders, the grid) through Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context,
        url: String,
        imageView: ImageView,
        longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        callback?.onShowLoading()
        Glide.with(context).load(url).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                callback?.onHideLoading()
                // False leaves the failure to Glide's usual handling of the target; the listener
                // only hides the indicator.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                callback?.onHideLoading()
                // False here too, so Glide still puts the drawable into imageView after the
                // indicator is hidden.
                return false
            }
        }).into(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap decodes a still bitmap, so an animated cover shows a single frame, sized 180 by
        // 180 before cropping.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView)
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls still get the same
         * engine.
         */
        private val instance by lazy { GlideEngine() }

        /** The one engine, for PictureSelector's loadImageEngine(...). */
        @JvmStatic
        fun createEngine(): GlideEngine = instance
    }
}
