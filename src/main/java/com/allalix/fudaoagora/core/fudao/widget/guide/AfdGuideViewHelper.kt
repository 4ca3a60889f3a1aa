/*
 * Computes the geometry of a guide bubble with a triangular pointer: where the bubble sits next to
 * a target view, the arrow and rounded-body paths, and a few derived sizes and points. The helper
 * keeps three pieces of state. setIndicatorSide picks which side the arrow is on, setIndicatorBias
 * picks how far along that side it points, and updateAssociatedBound records the target's bounds
 * relative to the root view. The side must be set before any other geometry call, and
 * getAssociatedOffsetBound also needs the target bound first. The path builders work in the
 * bubble's own coordinates and use only the width and height of contentBound.
 */
package com.allalix.fudaoagora.core.fudao.widget.guide

import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import org.jetbrains.anko.dip
import kotlin.math.sqrt

class AfdGuideViewHelper(context: Context) : GuideIndicator {

    /**
     * Fraction from 0 to 1 along the arrow's side where the tip points. Values below 0.5, above
     * 0.5 and exactly 0.5 choose three different alignments in getAssociatedOffsetBound.
     */
    private var indicatorBias: Float = 0.toFloat()
    private var arrowWidth: Float = context.dip(18).toFloat()
    val gap: Float = context.dip(3).toFloat()
    /**
     * sqrt(3)/4 times the width is half the height of an equilateral triangle with side
     * arrowWidth, so the arrow is flatter than equilateral. With the 18dp width it is about 7.8dp
     * deep.
     */
    private var arrowHeight: Float = (sqrt(3.0) / 4 * arrowWidth).toFloat()
    var margin: Float = context.dip(8).toFloat()
    private var padding: Float = context.dip(10).toFloat()
    private var strokeWidth: Float = context.dip(1).toFloat()

    /**
     * Both are lateinit, so reading either before setIndicatorSide or updateAssociatedBound has
     * run throws at runtime.
     */
    private lateinit var indicatorLocation: GuideIndicator.Location
    private lateinit var associatedBound: Rect


    fun updateAssociatedBound(v: View, rootView: View) {
        // Vertical coordinates become relative to the root's visible top, and horizontal ones
        // relative to the root's x on screen. For example, a view visible at (40,500,200,560) in a
        // root whose visible top is 80 and screen x is 0 gives (40,420,200,480).
        val visibleRect = Rect()
        val rootViewRect = Rect()
        v.getGlobalVisibleRect(visibleRect)
        rootView.getGlobalVisibleRect(rootViewRect)
        associatedBound = Rect(
                visibleRect.left,
                visibleRect.top - rootViewRect.top,
                visibleRect.right,
                visibleRect.bottom - rootViewRect.top
        )
        val location = IntArray(2)
        rootView.getLocationOnScreen(location)
        associatedBound.offset(-location[0], 0)

    }

    /**
     * Returns a box horizontalOffset wide and verticalOffset tall, placed against the target on
     * the side opposite the arrow so the arrow faces the target. A LEFT arrow puts the box to the
     * right of the target, and a TOP arrow puts it below. The bias chooses how the box lines up
     * along the other axis.
     */
    fun getAssociatedOffsetBound(horizontalOffset: Int, verticalOffset: Int): RectF {
        // This guards only an empty bound; a bound that was never set fails earlier, at the
        // lateinit read.
        if (associatedBound.isEmpty) throw NullPointerException("You must set associated view")

        // A bias under 0.5 aligns the box's top edge (LEFT/RIGHT) or left edge (TOP/BOTTOM) with
        // the same edge of the target.
        if (indicatorBias < 0.5f) {
            return when (indicatorLocation) {
                GuideIndicator.Location.LEFT -> RectF(
                        associatedBound.right.toFloat(),
                        associatedBound.top.toFloat(),
                        (associatedBound.right + horizontalOffset).toFloat(),
                        (associatedBound.top + verticalOffset).toFloat()
                )

                GuideIndicator.Location.TOP -> RectF(
                        associatedBound.left.toFloat(),
                        associatedBound.bottom.toFloat(),
                        (associatedBound.left + horizontalOffset).toFloat(),
                        (associatedBound.bottom + verticalOffset).toFloat()
                )

                GuideIndicator.Location.RIGHT -> RectF(
                        (associatedBound.left - horizontalOffset).toFloat(),
                        associatedBound.top.toFloat(),
                        associatedBound.left.toFloat(),
                        (associatedBound.top + verticalOffset).toFloat()
                )

                GuideIndicator.Location.BOTTOM -> RectF(
                        associatedBound.left.toFloat(),
                        (associatedBound.top - verticalOffset).toFloat(),
                        (associatedBound.left + horizontalOffset).toFloat(),
                        associatedBound.top.toFloat()
                )
            }
        }

        // A bias over 0.5 aligns the box's bottom or right edge with the target's instead.
        if (indicatorBias > 0.5f) {
            return when (indicatorLocation) {
                GuideIndicator.Location.LEFT -> RectF(
                        associatedBound.right.toFloat(),
                        (associatedBound.bottom - verticalOffset).toFloat(),
                        (associatedBound.right + horizontalOffset).toFloat(),
                        associatedBound.bottom.toFloat()
                )
                GuideIndicator.Location.TOP -> RectF(
                        (associatedBound.right - horizontalOffset).toFloat(),
                        associatedBound.bottom.toFloat(),
                        associatedBound.right.toFloat(),
                        (associatedBound.bottom + verticalOffset).toFloat()
                )
                GuideIndicator.Location.RIGHT -> RectF(
                        (associatedBound.left - horizontalOffset).toFloat(),
                        (associatedBound.bottom - verticalOffset).toFloat(),
                        associatedBound.left.toFloat(),
                        associatedBound.bottom.toFloat()
                )
                GuideIndicator.Location.BOTTOM -> RectF(
                        (associatedBound.right - horizontalOffset).toFloat(),
                        (associatedBound.top - verticalOffset).toFloat(),
                        associatedBound.right.toFloat(),
                        associatedBound.top.toFloat()
                )
            }
        }

        // A bias of exactly 0.5 centres the box on the target. The halves use integer division, so
        // an odd offset loses one pixel: target (100,200,300,260) with offsets 150 and 81 and a
        // LEFT arrow gives (300,190,450,270).
        return when (indicatorLocation) {
            GuideIndicator.Location.LEFT -> RectF(
                    associatedBound.right.toFloat(),
                    (associatedBound.exactCenterY() - (verticalOffset / 2)),
                    (associatedBound.right + horizontalOffset).toFloat(),
                    (associatedBound.exactCenterY() + (verticalOffset / 2)).toFloat()
            )
            GuideIndicator.Location.TOP -> RectF(
                    (associatedBound.exactCenterX() - (horizontalOffset / 2)),
                    associatedBound.bottom.toFloat(),
                    (associatedBound.exactCenterX() + (horizontalOffset / 2)).toFloat(),
                    (associatedBound.bottom + verticalOffset).toFloat()
            )
            GuideIndicator.Location.RIGHT -> RectF(
                    (associatedBound.left - horizontalOffset).toFloat(),
                    (associatedBound.exactCenterY() - (verticalOffset / 2)).toFloat(),
                    associatedBound.left.toFloat(),
                    (associatedBound.exactCenterY() + (verticalOffset / 2)).toFloat()
            )
            GuideIndicator.Location.BOTTOM -> RectF(
                    (associatedBound.exactCenterX() - (horizontalOffset / 2)).toFloat(),
                    (associatedBound.top - verticalOffset).toFloat(),
                    (associatedBound.exactCenterX() + (horizontalOffset / 2)).toFloat(),
                    associatedBound.top.toFloat()
            )
        }
    }

    /**
     * Returns a square with side padding + 2*margin (26dp with the defaults) in the top-right
     * corner of the content, or the top-left corner when the arrow is on the RIGHT. For TOP the
     * square is pushed down by arrowHeight to clear the arrow strip.
     */
    fun getIndicatorRect(contentBound: RectF): RectF {
        return when (indicatorLocation) {
            GuideIndicator.Location.LEFT -> RectF(contentBound.width() - margin * 2 - padding,
                    0f,
                    contentBound.width(),
                    padding + margin * 2)
            GuideIndicator.Location.TOP -> RectF(contentBound.width() - margin * 2 - padding,
                    arrowHeight,
                    contentBound.width(),
                    padding + margin * 2 + arrowHeight)
            GuideIndicator.Location.RIGHT -> RectF(0f,
                    0f,
                    padding + margin * 2,
                    padding + margin * 2)
            GuideIndicator.Location.BOTTOM -> RectF(contentBound.width() - margin * 2 - padding,
                    0f,
                    contentBound.width(),
                    padding + margin * 2)
        }
    }

    /**
     * Gives the space left along size after both insets, truncated toward zero; LEFT and RIGHT
     * also subtract the arrow depth. For example, size 1080 with start 40 and end 40 gives 1000
     * for TOP, or 976 for LEFT when arrowHeight is 23.4px.
     */
    fun getIndicatorOffset(size: Int, start: Float, end: Float): Int {
        return when (indicatorLocation) {
            GuideIndicator.Location.BOTTOM, GuideIndicator.Location.TOP -> {
                (size - start - end).toInt()
            }

            GuideIndicator.Location.RIGHT, GuideIndicator.Location.LEFT ->
                (size - start - end - arrowHeight).toInt()
        }
    }

    /**
     * Adds the three inputs, and TOP and BOTTOM also add the arrow depth. The arrow depth is
     * handled the other way round here: getIndicatorOffset subtracts it for LEFT and RIGHT
     * instead.
     */
    fun getIndicatorPosition(start: Float, offset: Float, extra: Int): Float {
        return when (indicatorLocation) {
            GuideIndicator.Location.BOTTOM, GuideIndicator.Location.TOP -> {
                start + extra + offset + arrowHeight
            }

            GuideIndicator.Location.RIGHT, GuideIndicator.Location.LEFT -> {
                start + offset + extra
            }
        }
    }

    override fun setIndicatorBias(bias: Float) {
        // Both ends of the range are accepted, so 0 and 1 are valid and put the tip at the very
        // start or very end of the edge.
        if (bias > 1f || bias < 0f) {
            throw IllegalArgumentException("IndicatorBias must between 0f and 1f")
        }
        indicatorBias = bias
    }

    override fun setIndicatorSide(side: Int) {
        // A side value that matches no location silently becomes LEFT through fromValue.
        indicatorLocation = fromValue(side)
    }


    override fun buildIndicatorPath(path: Path, contentBound: RectF): Path {
        // The caller's Path is cleared, refilled and returned as the same object.
        path.reset()
        // Draws a closed triangle whose tip lies on the arrow's edge at bias times that edge's
        // length. Its base, arrowWidth long, runs parallel to the edge at arrowHeight inside it.
        // For example, TOP with width 300 and bias 0.25 puts the tip at (75,0) and the base from
        // 75 minus to 75 plus half the width, at y = arrowHeight. Near a bias of 0 or 1 the base
        // reaches past the corner.
        when (indicatorLocation) {
            GuideIndicator.Location.LEFT -> {
                path.moveTo(arrowHeight, contentBound.height() * indicatorBias - arrowWidth / 2)
                path.lineTo(0f, contentBound.height() * indicatorBias)
                path.lineTo(arrowHeight,
                        contentBound.height() * indicatorBias + arrowWidth / 2)
                path.close()
            }
            GuideIndicator.Location.TOP -> {
                path.moveTo(contentBound.width() * indicatorBias - arrowWidth / 2, arrowHeight)
                path.lineTo(contentBound.width() * indicatorBias, 0f)
                path.lineTo(contentBound.width() * indicatorBias + arrowWidth / 2, arrowHeight)
                path.close()
            }
            GuideIndicator.Location.RIGHT -> {
                path.moveTo(contentBound.width() - arrowHeight,
                        contentBound.height() * indicatorBias - arrowWidth / 2)
                path.lineTo(contentBound.width(),
                        contentBound.height() * indicatorBias)
                path.lineTo(contentBound.width() - arrowHeight,
                        contentBound.height() * indicatorBias + arrowWidth / 2)
                path.close()
            }
            GuideIndicator.Location.BOTTOM -> {
                path.moveTo(contentBound.width() * indicatorBias - arrowWidth / 2,
                        contentBound.height() - arrowHeight)
                path.lineTo(contentBound.width() * indicatorBias, contentBound.height())
                path.lineTo(contentBound.width() * indicatorBias + arrowWidth / 2,
                        contentBound.height() - arrowHeight)
                path.close()
            }
        }
        return path
    }

    fun buildRoundRectPath(path: Path, contentBound: RectF, radius: Float): Path {
        // Reuses the caller's Path in the same way as buildIndicatorPath.
        path.reset()
        // The body is inset by strokeWidth on every side except the arrow side. On that side its
        // edge sits at the arrow base shifted one stroke width toward the arrow, so the body
        // overlaps the triangle's base by strokeWidth.
        when (indicatorLocation) {
            GuideIndicator.Location.LEFT -> path.addRoundRect(RectF(arrowHeight - strokeWidth,
                    strokeWidth,
                    contentBound.width() - strokeWidth,
                    contentBound.height() - strokeWidth),
                    radius,
                    radius,
                    Path.Direction.CW)
            GuideIndicator.Location.TOP -> path.addRoundRect(RectF(strokeWidth,
                    arrowHeight - strokeWidth,
                    contentBound.width() - strokeWidth,
                    contentBound.height() - strokeWidth),
                    radius,
                    radius,
                    Path.Direction.CW)
            GuideIndicator.Location.RIGHT -> path.addRoundRect(RectF(strokeWidth,
                    strokeWidth,
                    contentBound.width() - arrowHeight + strokeWidth,
                    contentBound.height() - strokeWidth),
                    radius,
                    radius,
                    Path.Direction.CW)
            GuideIndicator.Location.BOTTOM -> path.addRoundRect(RectF(strokeWidth,
                    strokeWidth,
                    contentBound.width() - strokeWidth,
                    contentBound.height() - arrowHeight + strokeWidth),
                    radius,
                    radius,
                    Path.Direction.CW)
        }
        return path
    }

    /**
     * 指示坐标
     */
    fun getIndicatorPoint(x: Float, y: Float): PointF {
        // LEFT and TOP add arrowHeight because the arrow strip takes up the low x or low y end of
        // the bubble. RIGHT and BOTTOM return the input unchanged, since their strip is at the far
        // end.
        val point = PointF()
        when (indicatorLocation) {
            GuideIndicator.Location.LEFT -> {
                point.x = x + arrowHeight
                point.y = y
            }
            GuideIndicator.Location.TOP -> {
                point.x = x
                point.y = y + arrowHeight
            }
            GuideIndicator.Location.RIGHT -> {
                point.x = x
                point.y = y
            }
            GuideIndicator.Location.BOTTOM -> {
                point.x = x
                point.y = y
            }
        }
        return point
    }

    /**
     * Searches the enum entries in order for a matching value; any value that matches none falls
     * back to LEFT instead of throwing.
     */
    private fun fromValue(value: Int): GuideIndicator.Location {
        for (side in GuideIndicator.Location.values()) {
            if (side.value == value) {
                return side
            }
        }
        return GuideIndicator.Location.LEFT
    }
}
