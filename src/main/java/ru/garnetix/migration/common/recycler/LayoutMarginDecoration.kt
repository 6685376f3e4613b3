/*
 * Gives each grid item offsets so that the outer edges and every gap between neighbours, across
 * and down, each come out as one margin.
 */
package ru.garnetix.migration.common.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Equal [margin] (px) around and between the items of a grid of [spanCount] columns. */
class LayoutMarginDecoration(private val spanCount: Int, private val margin: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // The right offset of column c plus the left offset of column c+1 always sums to margin;
        // e.g. spanCount 3, margin 30 gives left/right 30/10, 20/20, 10/30.
        outRect.left = margin - column * margin / spanCount
        outRect.right = (column + 1) * margin / spanCount
        outRect.top = if (position < spanCount) margin else 0
        outRect.bottom = margin
    }
}
