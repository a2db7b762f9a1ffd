/*
 * Shorthands for reading resources through a Context or a View's context. The @JvmName twins give
 * Java callers static forms that take the context as an argument.
 */
package zenmerix.integrate.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun Context.getActivityLabel(): String? {
    var activiTitle: String? = null
    // A context that is not an activity gives null.
    if (this is Activity) {
        val packageManager = packageManager
        // A missing activity entry throws PackageManager.NameNotFoundException to the caller.
        val componentName = ComponentName(this, javaClass)
        activiTitle = packageManager.getActivityInfo(componentName, 0).loadLabel(packageManager).toString()
    }
    return activiTitle
}

/**
 * getDimension returns the raw float. For a value of 1.5 px, the offset form truncates to 1 and
 * the size form rounds to 2.
 */
fun Context.getResDimen(@DimenRes resId: Int): Float {
    return resources.getDimension(resId)
}

fun Context.getResDimenOffset(@DimenRes resId: Int): Int {
    return resources.getDimensionPixelOffset(resId)
}

fun Context.getResDimenSize(@DimenRes resId: Int): Int {
    // The size form also turns a nonzero value below one pixel into at least 1 px.
    return resources.getDimensionPixelSize(resId)
}

fun Context.getResDrawable(@DrawableRes resId: Int): Drawable? {
    // Goes through ContextCompat so the context's theme applies on every API level. An unknown id
    // throws Resources.NotFoundException.
    return ContextCompat.getDrawable(this, resId)
}

fun Context.getResString(@StringRes resId: Int): String = resources.getString(resId)

@JvmName("getResStringOf")
fun getResString(context: Context, @StringRes resId: Int): String = context.getResString(resId)

/**
 * The View forms use the view's own context, so a themed wrapper context applies.
 */
fun View.getViewResDimen(@DimenRes resId: Int): Float = context.getResDimen(resId)

fun View.getViewResDimenSize(@DimenRes resId: Int): Int = context.getResDimenSize(resId)

fun Context.getResColor(@ColorRes resId: Int): Int = ContextCompat.getColor(this, resId)

@JvmName("getResColorOf")
fun getResColor(context: Context, @ColorRes resId: Int): Int = context.getResColor(resId)

fun Context.getFormattedResString(@StringRes resId: Int, vararg format: Any?): String {
    // The arguments are spread, so they fill the string's format placeholders in order.
    return resources.getString(resId, *format)
}

@JvmName("getFormattedResStringOf")
fun getFormattedResString(context: Context, @StringRes resId: Int, vararg format: Any?): String =
    context.getFormattedResString(resId, *format)

fun View.getViewResColor(@ColorRes resId: Int): Int = context.getResColor(resId)
