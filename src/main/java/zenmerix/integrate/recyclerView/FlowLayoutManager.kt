/*
 * Each layout pass scraps the attached views, places every item from position 0 onward and records
 * contentHeight, while scrollVerticallyBy only shifts the children already placed. Both share
 * verticalOffset, so items are laid out shifted up by the current scroll, and the scroll limits
 * come from the height measured in the last layout.
 */
package zenmerix.integrate.recyclerView

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out left to right and starts a new row when the next one does not fit (tag lists).
 * Every item is laid out; the list may scroll vertically unless a subclass says otherwise.
 */
open class FlowLayoutManager : RecyclerView.LayoutManager() {

    private var verticalOffset = 0
    private var contentHeight = 0

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (position in 0 until itemCount) {
            val child = recycler.getViewForPosition(position)
            addView(child)
            measureChildWithMargins(child, 0, 0)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin
            val h = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin
            // The x > paddingLeft test keeps an item wider than the row on a row of its own
            // instead of wrapping before it: with right at 300, an item 400 wide at paddingLeft is
            // placed anyway and overflows.
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            layoutDecoratedWithMargins(child, x, y - verticalOffset, x + w, y + h - verticalOffset)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
        contentHeight = y + rowHeight + paddingBottom
        // After the data shrinks, the old offset can pass the new limit: offset 500, content 800
        // and view 600 clamp it to 200 and move the children down by 300.
        val clampedOffset = verticalOffset.coerceIn(0, maxOf(0, contentHeight - height))
        offsetChildrenVertical(verticalOffset - clampedOffset)
        verticalOffset = clampedOffset
    }

    override fun canScrollVertically() = true

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        // For example, offset 100 and dy -150 clamp to 0, so -100 is consumed and returned, which
        // tells RecyclerView the top was reached.
        val consumed = (verticalOffset + dy).coerceIn(0, maxOf(0, contentHeight - height)) - verticalOffset
        verticalOffset += consumed
        offsetChildrenVertical(-consumed)
        return consumed
    }
}
