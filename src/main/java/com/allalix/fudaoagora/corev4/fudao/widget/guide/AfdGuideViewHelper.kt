/*
 * Computes the geometry of a guide tooltip that points at an anchor view: where the tooltip
 * content sits beside the anchor, the triangular arrow path, the inset rounded border path and
 * several arrow offsets. Callers first configure the side with setLocation and the arrow position
 * with setBias, then capture the anchor with bindAssociatedView. After that, getIndicatorRect
 * places the content, and buildArrowPath and addRoundRectPath fill caller-owned Path objects in
 * content-local coordinates. indicatorLocation and associatedBound are lateinit, so any geometry
 * call made before setLocation and bindAssociatedView throws UninitializedPropertyAccessException.
 */
package com.allalix.fudaoagora.corev4.fudao.widget.guide

import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.allalix.fudaoagora.corev4.fudao.widget.guide.GuideIndicator.Location
import org.jetbrains.anko.dip

/**
 * 引导视图指示器的辅助类，根据指示边的位置计算箭头、圆角边框和指示区域
 */
class AfdGuideViewHelper(context: Context) : GuideIndicator {
    /**
     * Side of the content that carries the arrow; only setLocation assigns it.
     */
    private lateinit var indicatorLocation: Location
    /**
     * Fraction along the arrow edge, kept within 0..1 by setBias; the default 0 makes
     * getIndicatorRect use its start-aligned branch.
     */
    private var bias: Float = 0f

    private var arrowWidth: Float = context.dip(18).toFloat()

    private var borderWidth: Float = context.dip(3).toFloat()

    /**
     * Half the height of an equilateral triangle whose side is arrowWidth (full height is
     * sqrt(3)/2 times the side), e.g. 18px width gives about 7.79px; computed once from the
     * initial arrowWidth.
     */
    private var arrowHeight: Float = ((Math.sqrt(3.0) / 4) * arrowWidth).toFloat()

    private var radius: Float = context.dip(8).toFloat()

    private var margin: Float = context.dip(10).toFloat()

    /**
     * Pulls the border rectangle one dp inside the content edges in addRoundRectPath.
     */
    private var strokeInset: Float = context.dip(1).toFloat()

    /**
     * 关联的view的边界，在绘制前一定需要绑定关联的view
     */
    private lateinit var associatedBound: Rect

    /**
     * Stores the anchor bounds relative to rootView: the root's top is subtracted vertically and
     * its screen x horizontally; if v is fully off screen the visible rect is empty and
     * getIndicatorRect later throws.
     */
    fun bindAssociatedView(v: View, rootView: View) {
        //关联 view 的 rect
        val rect = Rect()
        val rootViewRect = Rect()
        v.getGlobalVisibleRect(rect)
        rootView.getGlobalVisibleRect(rootViewRect)
        val statusBarHeight = rootViewRect.top
        associatedBound = Rect(rect.left, rect.top - statusBarHeight, rect.right, rect.bottom - statusBarHeight)
        val location = IntArray(2)
        rootView.getLocationOnScreen(location)
        associatedBound.offset(-location[0], 0)
    }

    fun getRadius(): Float {
        return radius
    }

    fun setRadius(radius: Float) {
        this.radius = radius
    }

    /**
     * Linear search over the enum values; any unknown value falls back to LEFT.
     */
    private fun findLocation(value: Int): Location {
        for (l in Location.values()) {
            if (l.value == value) {
                return l
            }
        }
        return Location.LEFT
    }

    fun getBorderWidth(): Float {
        return borderWidth
    }

    /**
     * 创建指示区域的边界
     * 保证指示区域和关联 view 不发生相交
     *
     * @param offsetY 指示区域的高度
     * @param offsetX 指示区域的宽度
     */
    fun getIndicatorRect(offsetX: Int, offsetY: Int): RectF {
        // Rejects an empty anchor rect; if bindAssociatedView was never called, the lateinit
        // access fails first with a different exception.
        if (associatedBound.isEmpty) {
            throw NullPointerException("You must set associated view")
        }
        // bias below 0.5 aligns the content with the anchor's top or left edge, above 0.5 with its
        // bottom or right edge, and exactly 0.5 centres it. offsetX is the width and offsetY the
        // height; LEFT places the content to the anchor's right, so the arrow on the content's
        // left edge points back at the anchor. Example: anchor (100,200,160,260), LEFT, bias 0.2,
        // offsets 300x120 gives RectF(160,200,460,320).
        if (bias < 0.5f) {
            return when (indicatorLocation) {
                Location.LEFT ->
                    RectF(associatedBound.right.toFloat(), associatedBound.top.toFloat(),
                            (associatedBound.right + offsetX).toFloat(), (associatedBound.top + offsetY).toFloat())
                Location.TOP ->
                    RectF(associatedBound.left.toFloat(), associatedBound.bottom.toFloat(),
                            (associatedBound.left + offsetX).toFloat(), (associatedBound.bottom + offsetY).toFloat())
                Location.RIGHT ->
                    RectF((associatedBound.left - offsetX).toFloat(), associatedBound.top.toFloat(),
                            associatedBound.left.toFloat(), (associatedBound.top + offsetY).toFloat())
                Location.BOTTOM ->
                    RectF(associatedBound.left.toFloat(), (associatedBound.top - offsetY).toFloat(),
                            (associatedBound.left + offsetX).toFloat(), associatedBound.top.toFloat())
            }
        } else if (bias > 0.5f) {
            return when (indicatorLocation) {
                Location.LEFT ->
                    RectF(associatedBound.right.toFloat(), (associatedBound.bottom - offsetY).toFloat(),
                            (associatedBound.right + offsetX).toFloat(), associatedBound.bottom.toFloat())
                Location.TOP ->
                    RectF((associatedBound.right - offsetX).toFloat(), associatedBound.bottom.toFloat(),
                            associatedBound.right.toFloat(), (associatedBound.bottom + offsetY).toFloat())
                Location.RIGHT ->
                    RectF((associatedBound.left - offsetX).toFloat(), (associatedBound.bottom - offsetY).toFloat(),
                            associatedBound.left.toFloat(), associatedBound.bottom.toFloat())
                Location.BOTTOM ->
                    RectF((associatedBound.right - offsetX).toFloat(), (associatedBound.top - offsetY).toFloat(),
                            associatedBound.right.toFloat(), associatedBound.top.toFloat())
            }
        } else {
            // Halves use integer division, so an odd size loses a pixel: offsetY 121 gives half 60
            // and a 120px-tall rect.
            val centerY = associatedBound.exactCenterY()
            val halfOffsetY = offsetY / 2
            val centerX = associatedBound.exactCenterX()
            val halfOffsetX = offsetX / 2
            return when (indicatorLocation) {
                Location.LEFT ->
                    RectF(associatedBound.right.toFloat(), centerY - halfOffsetY,
                            (associatedBound.right + offsetX).toFloat(), centerY + halfOffsetY)
                Location.TOP ->
                    RectF(centerX - halfOffsetX, associatedBound.bottom.toFloat(),
                            centerX + halfOffsetX, (associatedBound.bottom + offsetY).toFloat())
                Location.RIGHT ->
                    RectF((associatedBound.left - offsetX).toFloat(), centerY - halfOffsetY,
                            associatedBound.left.toFloat(), centerY + halfOffsetY)
                Location.BOTTOM ->
                    RectF(centerX - halfOffsetX, (associatedBound.top - offsetY).toFloat(),
                            centerX + halfOffsetX, associatedBound.top.toFloat())
            }
        }
    }

    /**
     * @param contentBound 指示区域的边界
     */
    fun getArrowBound(contentBound: RectF): RectF {
        // Returns, in content-local coordinates, a square of side diameter plus margin at the
        // top-right corner, or the top-left for RIGHT; TOP moves it down by arrowHeight below the
        // arrow strip. With radius 8 and margin 10 the square is 26 wide. Only the width of
        // contentBound is used.
        val diameter = radius * 2

        return when (indicatorLocation) {
            Location.LEFT ->
                RectF(contentBound.width() - diameter - margin, 0f,
                        contentBound.width(), diameter + margin)
            Location.TOP ->
                RectF(contentBound.width() - diameter - margin, arrowHeight,
                        contentBound.width(), diameter + margin + arrowHeight)
            Location.RIGHT ->
                RectF(0f, 0f, diameter + margin, diameter + margin)
            Location.BOTTOM ->
                RectF((contentBound.width() - diameter - margin), 0f,
                        contentBound.width(), diameter + margin)
        }
    }

    /**
     * 从 direction 中减去 contentX 和 contentY，左右方向时再减去箭头高度
     */
    fun getArrowPosition(direction: Int, contentX: Float, contentY: Float): Int {
        // For LEFT and RIGHT arrowHeight is subtracted as well; the float result is truncated
        // toward zero, e.g. 500-100-50-7.79 = 342.21 becomes 342.
        return (when (indicatorLocation) {
            Location.BOTTOM, Location.TOP -> {
                direction - contentX - contentY
            }
            Location.RIGHT, Location.LEFT -> {
                direction - contentX - contentY - arrowHeight
            }
        }).toInt()
    }

    fun getArrowEdge(contentX: Float, contentWidth: Float, superTop: Int): Float {
        return when (indicatorLocation) {
            // Only TOP and BOTTOM add arrowHeight to the sum.
            Location.BOTTOM, Location.TOP -> {
                contentX + superTop + contentWidth + arrowHeight
            }
            Location.RIGHT, Location.LEFT -> {
                contentX + contentWidth + superTop
            }
        }
    }

    /**
     * @param bias 用于控制箭头的位置
     */
    override fun setBias(bias: Float) {
        // Both ends are inclusive, so 0f and 1f are accepted.
        if (bias > 1f || bias < 0f) {
            throw IllegalArgumentException("IndicatorBias must between 0f and 1f")
        }
        this.bias = bias
    }

    override fun setLocation(side: Int) {
        indicatorLocation = findLocation(side)
    }

    override fun buildArrowPath(path: Path, contentBound: RectF): Path {
        // Reset first so a reused Path does not collect triangles from earlier calls.
        path.reset()
        when (indicatorLocation) {
            Location.LEFT -> {
                // The tip lies on the arrow edge at bias times that edge's length, and the base
                // runs parallel to it arrowHeight inward, arrowWidth long. Example TOP, width 200,
                // bias 0.5, arrowWidth 18: tip (100,0), base from (91,7.79) to (109,7.79). Near
                // bias 0 or 1, half the base extends past the content bounds.
                val y = contentBound.height() * bias
                path.moveTo(arrowHeight, y - arrowWidth / 2)
                path.lineTo(0f, y)
                path.lineTo(arrowHeight, y + arrowWidth / 2)
                path.close()
            }
            Location.TOP -> {
                val x = contentBound.width() * bias
                path.moveTo(x - arrowWidth / 2, arrowHeight)
                path.lineTo(x, 0f)
                path.lineTo(x + arrowWidth / 2, arrowHeight)
                path.close()
            }
            Location.RIGHT -> {
                val y = contentBound.height() * bias
                // The tip touches the right edge and the base sits arrowHeight to its left.
                val x = contentBound.width() - arrowHeight
                path.moveTo(x, y - arrowWidth / 2)
                path.lineTo(contentBound.width(), y)
                path.lineTo(contentBound.width() - arrowHeight, y + arrowWidth / 2)
                path.close()
            }
            Location.BOTTOM -> {
                val x = contentBound.width() * bias
                // The tip touches the bottom edge and the base sits arrowHeight above it.
                val y = contentBound.height() - arrowHeight
                path.moveTo(x - arrowWidth / 2, y)
                path.lineTo(x, contentBound.height())
                path.lineTo(x + arrowWidth / 2, y)
                path.close()
            }
        }
        return path
    }

    fun addRoundRectPath(path: Path, contentBound: RectF, radius: Float): Path {
        // Uses the radius argument, not the radius field. The arrow side is inset by arrowHeight
        // less strokeInset, so the body overlaps the arrow base by one inset and the two paths
        // meet without a gap; the other sides are inset by strokeInset.
        path.reset()
        when (indicatorLocation) {
            Location.LEFT -> {
                path.addRoundRect(RectF(
                        arrowHeight - strokeInset, strokeInset, contentBound.width() - strokeInset, contentBound.height() - strokeInset),
                        radius, radius, Path.Direction.CW)
            }
            Location.TOP -> {
                path.addRoundRect(RectF(
                        strokeInset, arrowHeight - strokeInset, contentBound.width() - strokeInset, contentBound.height() - strokeInset),
                        radius, radius, Path.Direction.CW)
            }
            Location.RIGHT -> {
                path.addRoundRect(RectF(
                        strokeInset, strokeInset, contentBound.width() - arrowHeight + strokeInset, contentBound.height() - strokeInset),
                        radius, radius, Path.Direction.CW)
            }
            Location.BOTTOM -> {
                path.addRoundRect(RectF(
                        strokeInset, strokeInset, contentBound.width() - strokeInset, contentBound.height() - arrowHeight + strokeInset),
                        radius, radius, Path.Direction.CW)
            }
        }
        return path
    }

    /**
     * Shifts the point by arrowHeight only for LEFT (along x) and TOP (along y); for RIGHT and
     * BOTTOM the given point is returned unchanged.
     */
    fun getArrowPoint(contentX: Float, contentY: Float): PointF {
        return PointF().apply {
            when (indicatorLocation) {
                Location.LEFT -> {
                    x = contentX + arrowHeight
                    y = contentY
                }
                Location.TOP -> {
                    x = contentX
                    y = contentY + arrowHeight
                }
                Location.RIGHT -> {
                    x = contentX
                    y = contentY
                }
                Location.BOTTOM -> {
                    x = contentX
                    y = contentY
                }
                else -> {
                }
            }
        }
    }
}
