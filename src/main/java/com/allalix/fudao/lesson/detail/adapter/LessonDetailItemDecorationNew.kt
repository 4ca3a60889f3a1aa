/*
 * Draws a dashed vertical timeline, with a dot beside each item of a RecyclerView. getItemOffsets
 * moves every item right to open a left gutter. onDraw then walks the visible children and draws a
 * dot in that gutter for each one, with dashed segments from the child's top edge to the dot and
 * from the dot to its bottom edge. One Path and three PointF objects are reused for every child,
 * so drawing allocates nothing per frame.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.allalix.fudao.lesson.R
import org.jetbrains.anko.dip

class LessonDetailItemDecorationNew(val context: Context, y_offset: Int): RecyclerView.ItemDecoration() {

    /**
     * This is a 28dp gutter in pixels. The dot's x is 0.6166667 of it, about 17.3dp from the left
     * edge.
     */
    private val startOffset = context.dip(28)
    private var topOffset: Int = 0
    private var bottomOffset: Int = 0
    /**
     * y_offset is in dp and sets how far below each child's top the dot sits.
     */
    private val circleYOffset = context.dip(y_offset)

    private val innerRadius = context.dip(3.5f)
    private val outerRadius = context.dip(3.5f)

    private val linePath = Path()

    private val topPoint = PointF()
    private val circlePoint = PointF()
    private val bottomPoint = PointF()


    private val innerCirclePaint: Paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.y15)
            style = Paint.Style.FILL
            isDither = true
        }
    }

    private val outerCirclePaint: Paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.y15)
            style = Paint.Style.FILL
            isDither = true

        }
    }

    private val linePaint: Paint by lazy {
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.c27)
            style = Paint.Style.STROKE
            // Dash and gap are 5 pixels each, not dp, so the dashes look shorter on denser
            // screens.
            pathEffect = DashPathEffect(floatArrayOf(5.0f, 5.0f), 0.0f)
            strokeWidth = context.dip(0.3f).toFloat()
            isDither = true
        }
    }


    /**
     * Every item gets the same left inset, and topOffset and bottomOffset stay 0 in this class, so
     * items keep no vertical gap.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(startOffset, topOffset, 0, bottomOffset)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val childCount = parent.childCount
        for (i in 0 until childCount) {

            val childView = parent.getChildAt(i)
            val adapterPosition = parent.getChildAdapterPosition(childView)

            //绘点、线
            circlePoint.x = startOffset.toFloat() * 0.6166667f
            circlePoint.y = (childView.top + circleYOffset).toFloat()

            topPoint.x = circlePoint.x
            topPoint.y = (childView.top - topOffset).toFloat()

            bottomPoint.x = circlePoint.x
            bottomPoint.y = (childView.bottom + bottomOffset).toFloat()


            // Position 0 skips the segment above its dot, so the line begins at the first dot. A
            // child with no adapter position (-1) still gets the segment.
            if (adapterPosition != 0) {
                linePath.reset()
                linePath.moveTo(topPoint.x, topPoint.y)
                linePath.lineTo(circlePoint.x,circlePoint.y)
                c.drawPath(linePath, linePaint)

            }
            // The elvis check means the !! runs only when the adapter is non-null and has items.
            // The last item draws no segment below its dot, so the line ends there.
            if ((parent.adapter?.itemCount?:0) != 0 && adapterPosition == parent.adapter?.itemCount!!.minus(1)) {
                bottomPoint.y = parent.layoutManager?.height?.toFloat() ?: bottomPoint.y
            } else {
                linePath.reset()
                linePath.moveTo(circlePoint.x,circlePoint.y)
                linePath.lineTo(bottomPoint.x, bottomPoint.y)
                c.drawPath(linePath, linePaint)
            }


            // The dots are drawn after the segments, so they sit on top of the segment ends.
            c.drawCircle(circlePoint.x, circlePoint.y, innerRadius.toFloat(), innerCirclePaint)
            c.drawCircle(circlePoint.x, circlePoint.y, outerRadius.toFloat(), outerCirclePaint)
        }
    }
}
