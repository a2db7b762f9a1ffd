/*
 * Converts dp and sp to whole pixels with the application's display metrics, rounding by adding
 * 0.5 before truncating.
 */
@file:JvmName("DimensionUtils")

package zenmerix.integrate.utils

import zenmerix.integrate.manager.AppManager

fun dpToPx(dp: Float): Int {
    val resources = AppManager.instance.application.resources
    // With density 2.75, 8 dp gives 22.0 + 0.5 = 22.5, which truncates to 22.
    return ((dp * resources.displayMetrics.density) + 0.5f).toInt()
}

/** 8f.dpToPx() */
@JvmName("floatDpToPx")
fun Float.dpToPx(): Int = dpToPx(this)

/** 8f.dpToPx */
val Float.dpToPx: Int get() = dpToPx(this)

fun spToPx(sp: Float): Int {
    val resources = AppManager.instance.application.resources
    return ((sp * resources.displayMetrics.scaledDensity) + 0.5f).toInt()
}
