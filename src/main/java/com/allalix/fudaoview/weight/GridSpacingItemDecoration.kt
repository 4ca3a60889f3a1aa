/*
 * Sets the space around each cell of a RecyclerView grid from its adapter position. Each row's
 * horizontalSpace is spread so that every column gives up the same width. With includeEdge, the
 * outer sides and the first row's top get space too; without it, space goes only between cells.
 */
package com.allalix.fudaoview.weight

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View

class GridSpacingItemDecoration(
        val spanCount: Int,
        val horizontalSpace: Int,
        val verticalSpace: Int,
        val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view) // item position
        // Every item counts as one span, so position 7 with spanCount 3 lands in column 1.
        val column = position % spanCount // item column
        if (includeEdge) {
            // With spanCount 3 and horizontalSpace 30, the columns get left/right of 30/10, 20/20
            // and 10/30, so each gives up 40; integer division can round odd values.
            outRect.left =
                    horizontalSpace - column * horizontalSpace / spanCount // horizontalSpace - column * ((1f / spanCount) * spacing)

            outRect.right =
                    (column + 1) * horizontalSpace / spanCount // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = verticalSpace
            }
            outRect.bottom = verticalSpace // item bottom
        } else {
            // In the same example the columns get 0/20, 10/10 and 20/0, so each gives up 20 and
            // the outer edges touch the parent.
            outRect.left = column * horizontalSpace / spanCount // column * ((1f / spanCount) * spacing)
            outRect.right =
                    horizontalSpace - (column + 1) * horizontalSpace / spanCount // spacing - (column + 1) * ((1f / spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = verticalSpace // item top
            }
        }
    }
}
