package zenmerix.integrate.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable && bitmap != null) {
        return bitmap
    }
    // Drawables without an intrinsic size, which report -1 or 0, get a 1x1 bitmap.
    // An opacity of -1 is PixelFormat.OPAQUE. Opaque drawables use RGB_565 with no
    // alpha channel; all others use ARGB_8888.
    val config = if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    val bitmap = if (intrinsicWidth > 0 && intrinsicHeight > 0) {
        Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config)
    } else {
        Bitmap.createBitmap(1, 1, config)
    }
    val canvas = Canvas(bitmap)
    // This changes the drawable's bounds in place, and the change stays after return.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}
