package zenmerix.integrate.utils

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import zenmerix.integrate.manager.AppManager

object BitmapUtils {
    /** The drawable or mipmap resource drawn into a bitmap. */
    @JvmStatic
    fun fromResource(@DrawableRes resId: Int): Bitmap =
        AppManager.instance.application.getResDrawable(resId)!!.toBitmap()
}
