/*
 * The builder only stores resource ids, and build() resolves them once into a pixel size and a
 * drawable that it hands to the private Divider. Divider reserves space in getItemOffsets and
 * paints into it in onDraw, which runs before the items are drawn. Both make the same grid,
 * last-item and orientation tests, so the lines land in the gaps that were reserved. A set
 * drawable wins over the colour whatever the call order.
 */
package zenmerix.integrate.recyclerView.decoration.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import zenmerix.integrate.R

/**
 * Builds the divider of a list: size thick (a dimen), drawn with a drawable or a colour
 * (colorDividerLight when neither is set). A vertical list gets a line under every item but the
 * last, a horizontal one a line after it; a grid gets the gap right of and below every item.
 */
class DividerItemDecoration(private val context: Context) {

    private var sizeRes = R.dimen.dividerSmall
    private var drawableRes = 0
    private var colorRes = R.color.colorDividerLight

    fun size(@DimenRes res: Int) = apply { sizeRes = res }

    fun drawable(@DrawableRes res: Int) = apply { drawableRes = res }

    fun setColor(@ColorRes res: Int) = apply { colorRes = res }

    fun build(): RecyclerView.ItemDecoration {
        val size = context.resources.getDimensionPixelSize(sizeRes)
        val divider: Drawable = if (drawableRes != 0) ContextCompat.getDrawable(context, drawableRes)!!
        else ColorDrawable(ContextCompat.getColor(context, colorRes))
        return Divider(size, divider)
    }

    private class Divider(private val size: Int, private val divider: Drawable) : RecyclerView.ItemDecoration() {

        private fun isLast(view: View, parent: RecyclerView): Boolean {
            val position = parent.getChildAdapterPosition(view)
            // A view with no adapter position, such as one being removed, is treated as last and
            // gets no line, and with no adapter the target position is -1.
            return position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1
        }

        /**
         * Any other non-grid layout manager, or none at all, counts as vertical.
         */
        private fun isHorizontal(parent: RecyclerView) =
            (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            when {
                // The grid test comes first because GridLayoutManager is a LinearLayoutManager,
                // and every grid item, the last one included, gets both gaps.
                parent.layoutManager is GridLayoutManager -> outRect.set(0, 0, size, size)
                isLast(view, parent) -> outRect.set(0, 0, 0, 0)
                isHorizontal(parent) -> outRect.set(0, 0, size, 0)
                else -> outRect.set(0, 0, 0, size)
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val grid = parent.layoutManager is GridLayoutManager
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                if (grid || isHorizontal(parent)) {
                    if (!grid && isLast(child, parent)) continue
                    val left = child.right + params.rightMargin
                    // In a grid the right strip runs size further down to fill the corner: with a
                    // child bottom of 100 and a size of 2 it ends at 102, level with the bottom
                    // strip.
                    divider.setBounds(left, child.top, left + size, child.bottom + if (grid) size else 0)
                    divider.draw(c)
                }
                if (grid || !isHorizontal(parent)) {
                    if (!grid && isLast(child, parent)) continue
                    val top = child.bottom + params.bottomMargin
                    divider.setBounds(child.left, top, child.right, top + size)
                    divider.draw(c)
                }
            }
        }
    }
}
