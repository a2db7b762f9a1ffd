package com.teldatro.inspection.widget.infinitecycleviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * A horizontal pager that shows the neighbouring pages scaled down around the centre one (the
 * home advert carousel). The centre page is drawn at [maxPageScale], a page one position away at
 * [minPageScale]; the offsets shift the scaled pages towards the centre.
 */
class HorizontalInfiniteCycleViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var maxPageScale = 1f
    private var minPageScale = 1f
    private var mediumScaled = false
    private var centerPageScaleOffset = 0f
    private var minPageScaleOffset = 0f

    init {
        clipToPadding = false
        setPageTransformer(false) { page, position -> transform(page, position) }
    }

    /** Duration of a page change in milliseconds. */
    fun setScrollDuration(duration: Int) {
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this, FixedDurationScroller(context, duration))
        } catch (e: Exception) {
            // Without access to the pager's scroller the default duration stays.
        }
    }

    /** Whether the pages between the centre and the edge take a medium scale. */
    fun setMediumScaled(scaled: Boolean) {
        mediumScaled = scaled
    }

    fun setMaxPageScale(scale: Float) {
        maxPageScale = scale
    }

    fun setMinPageScale(scale: Float) {
        minPageScale = scale
    }

    fun setCenterPageScaleOffset(offset: Float) {
        centerPageScaleOffset = offset
    }

    fun setMinPageScaleOffset(offset: Float) {
        minPageScaleOffset = offset
    }

    private fun transform(page: View, position: Float) {
        val distance = abs(position).coerceAtMost(1f)
        val fraction = if (mediumScaled) distance else if (distance > 0f) 1f else 0f
        val scale = maxPageScale - (maxPageScale - minPageScale) * fraction
        page.scaleX = scale
        page.scaleY = scale
        val shift = centerPageScaleOffset * (1 - fraction) + minPageScaleOffset * fraction
        page.translationX = -position * shift
    }

    private class FixedDurationScroller(context: Context, private val duration: Int) :
        Scroller(context, DecelerateInterpolator()) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }
    }
}
