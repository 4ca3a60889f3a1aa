/*
 * Arranges its children in a grid of square cells, with the column count and cell size chosen from
 * the child count. One child gets a single 175dp cell, two to four children get 130dp cells in two
 * columns, and more get 85dp cells in three columns. onMeasure sets the shared columns and cell
 * fields and forces every child to the cell size. When the parent does not fix a dimension, it
 * sizes the view to fit the cells plus spacing. onLayout then uses those fields to place each
 * child, so it depends on a measure pass having run first. setImageUrls rebuilds the children as
 * clickable, center-cropped images, up to nine of them.
 */
package com.allalix.fudao.lessonplan.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.allalix.fudao.common.glide.show
import org.jetbrains.anko.dip

class FriendsCircleImageLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The gap between cells, in dp. init converts it to pixels and stores it in spacing.
         */
        private const val DEFAULT_SPACING_DP = 5f
    }

    private var spacing: Float = 0f
    private var columns: Int = 0
    private var cellWidth: Int = 0
    private  var cellHeight: Int = 0

    init {
        val res = context.resources
        spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_SPACING_DP, res.displayMetrics)
    }

    /**
     * The row count is the ceiling of childCount / columns, and columns must already be set by
     * onMeasure. For example, 5 children in 3 columns gives 1 + 1 = 2 rows, so the height is the
     * padding plus 2 × 85dp plus one 5dp gap.
     */
    private fun calculateHeight(cellHeight: Int): Int {
        var height = paddingTop  + paddingBottom
        val columnsCount = childCount
        val rowCount = columnsCount / columns + if (columnsCount % columns == 0) 0 else 1
        if (columnsCount > 0) {
            height += (cellHeight * rowCount + spacing * (rowCount - 1)).toInt()
        }
        return height
    }

    /**
     * Counts the full column width even when the first row is not filled. For example, 3 children
     * in 2 columns gives 2 × 130dp + 5dp plus horizontal padding.
     */
    private fun calculateWidth(cellWidth: Int): Int {
        var width = 0
        width += paddingLeft  + paddingRight
        if (childCount > 0) {
            width += (cellWidth * columns + spacing * (columns - 1)).toInt()
        }
        return width
    }


    override fun measureChild(child: View, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int) {
        val lp = child.layoutParams
        val childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec, paddingLeft + paddingRight, lp.width)
        val childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec, paddingLeft + paddingRight, lp.height)
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
    }

    /**
     * Ignores the given bounds and places child i at column i % columns and row i / columns. For
     * example, with 3 columns, i = 4 sits at column 1, row 1, one cell plus one gap from the left
     * and top padding.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val c = i % columns
            val r = i / columns
            val left = (paddingLeft + c * (cellWidth + spacing)).toInt()
            val top = (paddingTop + r * (spacing + cellHeight)).toInt()
            child.layout(left, top, left + cellWidth, top + cellHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var itemSize = 0
        var heightMeasureSpec = heightMeasureSpec
        val count = childCount
        // With zero children, the count <= 4 branch still runs, so columns becomes 2 rather than
        // staying 0, which keeps the divisions in calculateHeight and onLayout defined.
        if (count == 1) {//一张图片布局
            columns = 1
            itemSize = context.dip(175)
            cellWidth = itemSize
            cellHeight = itemSize
        } else if (count <= 4) {//2列布局
            columns = 2
            itemSize = context.dip(130)
            cellWidth = itemSize
            cellHeight = itemSize
        } else {
            columns = 3
            itemSize = context.dip(85)
            cellWidth = itemSize
            cellHeight = itemSize
        }

        // Writing positive sizes into the layout params makes getChildMeasureSpec produce exact
        // cell-sized specs for each child.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val layoutParams = child.layoutParams
            layoutParams.width = cellWidth
            layoutParams.height = cellHeight
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // An EXACTLY height from the parent is kept. Otherwise the grid height replaces it as an
        // exact spec.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(calculateHeight(itemSize), MeasureSpec.EXACTLY)
        }

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            // The base onMeasure takes the exact size from each spec, so the computed width and
            // height become the measured size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(calculateWidth(itemSize), MeasureSpec.EXACTLY), heightMeasureSpec)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * An empty list returns before removeAllViews, so the images already shown stay in place.
     * Lists longer than nine are cut to their first nine URLs.
     */
    fun setImageUrls(imageUrls: List<String>,
                     onclick: ((index: Int) -> Unit) = {}) {
        if (imageUrls.isEmpty()) {
            return
        }
        val urls = if (imageUrls.size > 9) {
            imageUrls.subList(0, 9)
        } else {
            imageUrls
        }
        removeAllViews()
        urls.forEachIndexed { index, url ->
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.show(url)
            // Each click reports the image's position in the truncated list.
            imageView.setOnClickListener { onclick(index) }
            addView(imageView)
        }
    }
}
