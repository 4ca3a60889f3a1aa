/*
 * Computes the geometry of a guide bubble, which is a rounded content box with a small triangular
 * arrow on one side pointing at a target view. setAssociatedView stores the target's bounds
 * relative to a root view. setSide and setBias choose which side carries the arrow and how far
 * along that side it sits. Every other method reads these shared fields to place the bubble, build
 * the arrow and body paths, and derive corner areas and offsets. setSide must run before any
 * method that switches on the side, and setAssociatedView must run before getIndicatorRect,
 * because both fields are lateinit and reading them unset throws.
 */
package com.allalix.fudaoagora.corev1.fudao.widget.guide

import android.content.Context
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import org.jetbrains.anko.dip
import kotlin.math.sqrt

/**
 * Every geometry method works from the last values given to setAssociatedView, setSide and
 * setBias, so one instance describes one bubble at a time.
 */
class AfdGuideViewHelper(context: Context) : GuideIndicator {
    /**
     * Target view bounds: the vertical axis is relative to the root view's visible top, and the
     * horizontal axis is shifted by the root's screen x.
     */
    private lateinit var mAssociatedBound: Rect
    private lateinit var mIndicatorLoc: GuideIndicator.Location
    /**
     * Fraction along the arrow's side, from 0 to 1. Below 0.5 the bubble aligns with the target's
     * start edge, above 0.5 with its end edge, and exactly 0.5 centers it. The same value places
     * the arrow tip along the bubble.
     */
    private var indicatorBias: Float = 0f
    private val indicatorWidth: Float = context.dip(18).toFloat()
    val strokeWidth: Float = context.dip(3).toFloat()
    /**
     * Half the height of an equilateral triangle with base indicatorWidth. For example, an 18dp
     * base gives about 7.79dp.
     */
    private val indicatorHeight: Float = (sqrt(3.0) / 4 * indicatorWidth).toFloat()
    var margin: Float = context.dip(8).toFloat()
    /**
     * Extra room added to the corner square in getCornerRect, beyond twice the margin.
     */
    private val edgeGap: Float = context.dip(10).toFloat()
    /**
     * Inset applied to the body rectangle in addContentPath. On the arrow side it is applied
     * outward instead.
     */
    private val rectInset: Float = context.dip(1).toFloat()

    /**
     * Example: a view with global visible rect (100,300,200,350), a root with global top 50 and a
     * root screen x of 20 gives the bound (80,250,180,300).
     */
    fun setAssociatedView(v: View, rootView: View) {
        val location = Rect()
        val rootLoc = Rect()
        v.getGlobalVisibleRect(location)
        rootView.getGlobalVisibleRect(rootLoc)
        mAssociatedBound = Rect(location.left,
                location.top - rootLoc.top,
                location.right,
                location.bottom - rootLoc.top)
        val rootViewPos = IntArray(2).apply {
            rootView.getLocationOnScreen(this)
        }
        // Only the horizontal axis is shifted here, because the vertical axis was already made
        // root-relative above.
        mAssociatedBound.offset(-rootViewPos[0], 0)
    }

    /**
     * Returns a reWidth by reHeight rectangle placed against the target on the side opposite the
     * arrow, so a LEFT arrow puts the bubble to the right of the target. Example: bound
     * (80,250,180,300), LEFT, bias 0.5, reWidth 200 and reHeight 100 give (180,225,380,325).
     * reHeight / 2 and reWidth / 2 are integer divisions, so an odd 101 halves to 50.
     */
    fun getIndicatorRect(reWidth: Int, reHeight: Int): RectF {
        // A zero-width or zero-height target bound ends here with a NullPointerException.
        if (mAssociatedBound.isEmpty) {
            throw NullPointerException("You must set associated view")
        }
        return when {
            indicatorBias < 0.5f -> {
                when (mIndicatorLoc) {
                    GuideIndicator.Location.LEFT -> {
                        RectF(mAssociatedBound.right.toFloat(), mAssociatedBound.top.toFloat(), (mAssociatedBound.right + reWidth).toFloat(), (mAssociatedBound.top + reHeight).toFloat())
                    }
                    GuideIndicator.Location.TOP -> {
                        RectF(mAssociatedBound.left.toFloat(), mAssociatedBound.bottom.toFloat(), (mAssociatedBound.left + reWidth).toFloat(), (mAssociatedBound.bottom + reHeight).toFloat())
                    }
                    GuideIndicator.Location.RIGHT -> {
                        RectF((mAssociatedBound.left - reWidth).toFloat(), mAssociatedBound.top.toFloat(), mAssociatedBound.left.toFloat(), (mAssociatedBound.top + reHeight).toFloat())
                    }
                    GuideIndicator.Location.BOTTOM -> {
                        RectF(mAssociatedBound.left.toFloat(), (mAssociatedBound.top - reHeight).toFloat(), (mAssociatedBound.left + reWidth).toFloat(), mAssociatedBound.top.toFloat())
                    }
                }
            }
            indicatorBias > 0.5f -> {
                when (mIndicatorLoc) {
                    GuideIndicator.Location.LEFT -> {
                        RectF(mAssociatedBound.right.toFloat(), (mAssociatedBound.bottom - reHeight).toFloat(), (mAssociatedBound.right + reWidth).toFloat(), mAssociatedBound.bottom.toFloat())
                    }
                    GuideIndicator.Location.TOP -> {
                        RectF((mAssociatedBound.right - reWidth).toFloat(), mAssociatedBound.bottom.toFloat(), mAssociatedBound.right.toFloat(), (mAssociatedBound.bottom + reHeight).toFloat())
                    }
                    GuideIndicator.Location.RIGHT -> {
                        RectF((mAssociatedBound.left - reWidth).toFloat(), (mAssociatedBound.bottom - reHeight).toFloat(), mAssociatedBound.left.toFloat(), mAssociatedBound.bottom.toFloat())
                    }
                    GuideIndicator.Location.BOTTOM -> {
                        RectF((mAssociatedBound.right - reWidth).toFloat(), (mAssociatedBound.top - reHeight).toFloat(), mAssociatedBound.right.toFloat(), mAssociatedBound.top.toFloat())
                    }
                }
            }
            else -> {
                when (mIndicatorLoc) {
                    GuideIndicator.Location.LEFT -> {
                        RectF(mAssociatedBound.right.toFloat(), (mAssociatedBound.exactCenterY() - reHeight / 2).toFloat(), (mAssociatedBound.right + reWidth).toFloat(), (mAssociatedBound.exactCenterY() + reHeight / 2).toFloat())
                    }
                    GuideIndicator.Location.TOP -> {
                        RectF((mAssociatedBound.exactCenterX() - reWidth / 2).toFloat(), mAssociatedBound.bottom.toFloat(), (mAssociatedBound.exactCenterX() + reWidth / 2).toFloat(), (mAssociatedBound.bottom + reHeight).toFloat())
                    }
                    GuideIndicator.Location.RIGHT -> {
                        RectF((mAssociatedBound.left - reWidth).toFloat(), (mAssociatedBound.exactCenterY() - reHeight / 2).toFloat(), mAssociatedBound.left.toFloat(), (mAssociatedBound.exactCenterY() + reHeight / 2).toFloat())
                    }
                    GuideIndicator.Location.BOTTOM -> {
                        RectF((mAssociatedBound.exactCenterX() - reWidth / 2).toFloat(), (mAssociatedBound.top - reHeight).toFloat(), (mAssociatedBound.exactCenterX() + reWidth / 2).toFloat(), mAssociatedBound.top.toFloat())
                    }
                }
            }
        }
    }

    /**
     * @param contentBound: 内容区域
     * @return corner area inside the content bounds
     */
    fun getCornerRect(contentBound: RectF): RectF {
        // Gives a square of side margin*2 + edgeGap, for example 26dp with the default 8dp margin.
        // It sits in the content's top-right corner, except for RIGHT, where it sits top-left. For
        // TOP it moves down by indicatorHeight so that it stays below the arrow strip.
        return when (mIndicatorLoc) {
            GuideIndicator.Location.LEFT -> RectF(contentBound.width() - margin * 2 - edgeGap, 0f, contentBound.width(), margin * 2 + edgeGap)
            GuideIndicator.Location.TOP -> RectF(contentBound.width() - margin * 2 - edgeGap, indicatorHeight, contentBound.width(), margin * 2 + edgeGap + indicatorHeight)
            GuideIndicator.Location.RIGHT -> RectF(0f, 0f, edgeGap + margin * 2, margin * 2 + edgeGap)
            GuideIndicator.Location.BOTTOM -> RectF(contentBound.width() - margin * 2 - edgeGap, 0f, contentBound.width(), margin * 2 + edgeGap)
        }
    }

    /**
     * Returns the space left in the container after the content and the indicator, truncated
     * toward zero. Example: a container of 1000 with content 600 and indicator 50 gives 350 for
     * TOP or BOTTOM. For LEFT or RIGHT it also subtracts indicatorHeight, giving about 342 at 1x
     * density.
     */
    fun computeOffsetInt(containerSize: Int, contentSize: Float, indicatorSize: Float): Int {
        return when (mIndicatorLoc) {
            GuideIndicator.Location.BOTTOM, GuideIndicator.Location.TOP -> {
                (containerSize - contentSize - indicatorSize).toInt()
            }
            GuideIndicator.Location.RIGHT, GuideIndicator.Location.LEFT -> {
                (containerSize - contentSize - indicatorSize - indicatorHeight).toInt()
            }
        }
    }

    /**
     * Adds the sizes together. For TOP and BOTTOM it also adds indicatorHeight, which is the
     * reverse of the axes computeOffsetInt uses for that extra term.
     */
    fun computeOffsetFloat(containerSize: Float, contentEdgeSize: Float, indicatorEdgeSize: Int): Float {
        return when (mIndicatorLoc) {
            GuideIndicator.Location.BOTTOM, GuideIndicator.Location.TOP -> {
                containerSize + indicatorEdgeSize + contentEdgeSize + indicatorHeight
            }
            GuideIndicator.Location.RIGHT, GuideIndicator.Location.LEFT -> {
                containerSize + contentEdgeSize + indicatorEdgeSize
            }
        }
    }

    override fun setBias(bias: Float) {
        // Both ends, 0f and 1f, are accepted. Any value outside that range leaves the current bias
        // unchanged.
        if (bias > 1f || bias < 0f) throw IllegalArgumentException("IndicatorBias must between 0f and 1f")
        indicatorBias = bias
    }

    override fun setSide(side: Int) {
        // A side code that matches no Location quietly becomes LEFT.
        mIndicatorLoc = location(side)
    }

    /**
     * The path is reset first and then holds one closed triangle. Its tip lies on the bubble's
     * outer edge at the bias fraction of that edge's length. Its base is indicatorWidth wide and
     * lies indicatorHeight inward. Example: TOP, width 300, bias 0.5 and width 18 give a tip at
     * (150,0) and base points at (141,h) and (159,h). At bias 0 or 1, half of the base extends
     * beyond the bubble's end.
     */
    override fun buildIndicatorPath(path: Path, contentBound: RectF): Path {
        path.reset()
        return when (mIndicatorLoc) {
            GuideIndicator.Location.LEFT -> {
                path.apply {
                    moveTo(indicatorHeight, contentBound.height() * indicatorBias - indicatorWidth / 2)
                    lineTo(0f, contentBound.height() * indicatorBias)
                    lineTo(indicatorHeight, contentBound.height() * indicatorBias + indicatorWidth / 2)
                    close()
                }
            }
            GuideIndicator.Location.TOP -> {
                path.apply {
                    moveTo(contentBound.width() * indicatorBias - indicatorWidth / 2, indicatorHeight)
                    lineTo(contentBound.width() * indicatorBias, 0f)
                    lineTo(contentBound.width() * indicatorBias + indicatorWidth / 2, indicatorHeight)
                    close()
                }
            }
            GuideIndicator.Location.RIGHT -> {
                path.apply {
                    moveTo(contentBound.width() - indicatorHeight, contentBound.height() * indicatorBias - indicatorWidth / 2)
                    lineTo(contentBound.width(), contentBound.height() * indicatorBias)
                    lineTo(contentBound.width() - indicatorHeight, contentBound.height() * indicatorBias + indicatorWidth / 2)
                    close()
                }
            }
            GuideIndicator.Location.BOTTOM -> {
                path.apply {
                    moveTo(contentBound.width() * indicatorBias - indicatorWidth / 2, contentBound.height() - indicatorHeight)
                    lineTo(contentBound.width() * indicatorBias, contentBound.height())
                    lineTo(contentBound.width() * indicatorBias + indicatorWidth / 2, contentBound.height() - indicatorHeight)
                    close()
                }
            }
        }
    }

    /**
     * The path is reset first and then holds the rounded body. The body fills contentBound minus
     * the indicatorHeight strip on the arrow side and is inset by rectInset on the other three
     * sides.
     */
    fun addContentPath(path: Path, contentBound: RectF, rectRadius: Float): Path {
        path.reset()
        when (mIndicatorLoc) {
            GuideIndicator.Location.LEFT -> {
                // On the arrow edge, subtracting rectInset pushes the body into the arrow strip,
                // so the body overlaps the triangle's base line.
                path.addRoundRect(
                        RectF(indicatorHeight - rectInset, rectInset, contentBound.width() - rectInset, contentBound.height() - rectInset),
                        rectRadius,
                        rectRadius,
                        Path.Direction.CW)
            }
            GuideIndicator.Location.TOP -> {
                path.addRoundRect(
                        RectF(rectInset, indicatorHeight - rectInset, contentBound.width() - rectInset, contentBound.height() - rectInset),
                        rectRadius,
                        rectRadius,
                        Path.Direction.CW)
            }
            GuideIndicator.Location.RIGHT -> {
                // Here the body's right edge is extended outward by rectInset into the arrow
                // strip, mirroring the LEFT case.
                path.addRoundRect(
                        RectF(rectInset, rectInset, contentBound.width() - indicatorHeight + rectInset, contentBound.height() - rectInset),
                        rectRadius,
                        rectRadius,
                        Path.Direction.CW)
            }
            GuideIndicator.Location.BOTTOM -> {
                // Here the body's bottom edge is extended outward by rectInset into the arrow
                // strip, mirroring the TOP case.
                path.addRoundRect(
                        RectF(rectInset, rectInset, contentBound.width() - rectInset, contentBound.height() - indicatorHeight + rectInset),
                        rectRadius,
                        rectRadius,
                        Path.Direction.CW)
            }
        }
        return path
    }

    /**
     * make arrow start to draw
     */
    fun getIndicatorPoint(initX: Float, initY: Float): PointF {
        // For LEFT and TOP the arrow strip takes up the start of the content, so the start point
        // moves past it by indicatorHeight. For RIGHT and BOTTOM the strip is at the far end, so
        // the point comes back unchanged.
        val point = PointF()
        when (mIndicatorLoc) {
            GuideIndicator.Location.LEFT -> {
                point.apply {
                    x = indicatorHeight + initX
                    y = initY
                }
            }
            GuideIndicator.Location.TOP -> {
                point.apply {
                    x = initX
                    y = indicatorHeight + initY
                }
            }
            GuideIndicator.Location.RIGHT -> {
                point.apply {
                    x = initX
                    y = initY
                }
            }
            GuideIndicator.Location.BOTTOM -> {
                point.apply {
                    x = initX
                    y = initY
                }
            }
        }
        return point
    }

    /**
     * Searches the Location values in declaration order and returns the first one whose value
     * equals side. If none matches, it falls back to LEFT.
     */
    private fun location(side: Int): GuideIndicator.Location {
        for (i in GuideIndicator.Location.values()) {
            if (i.value == side) return i
        }
        return GuideIndicator.Location.LEFT
    }
}
