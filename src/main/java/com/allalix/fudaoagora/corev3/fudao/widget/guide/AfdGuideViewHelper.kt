/*
 * Computes the geometry of a guide bubble whose triangular indicator points at an associated view.
 * computeAssociatedBound stores that view's bounds relative to a root view. setIndicatorSide and
 * setIndicatorBias choose which bubble side carries the triangle and where along that side it
 * sits. The other methods derive rectangles, paths and points from this shared state.
 * setIndicatorSide must run before any method that reads mIndicatorLoc, and computeAssociatedBound
 * before getIndicatorRect, because both fields are lateinit.
 */
package com.allalix.fudaoagora.corev3.fudao.widget.guide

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
   * Fraction from 0 to 1 along the indicator side where the triangle's apex sits. getIndicatorRect
   * also reads it: below 0.5 the bubble aligns to the view's top or left edge, above 0.5 to its
   * bottom or right edge, and exactly 0.5 centres it.
   */
  private var bias = 0f
  private lateinit var mIndicatorLoc: GuideIndicator.Location
  private var indicatorWidth = context.dip(18).toFloat()
  private var indicatorMargin = context.dip(3).toFloat()
  /**
   * Half the height of an equilateral triangle with side indicatorWidth, so sqrt(3)/4 × 18dp ≈
   * 7.79dp. This is how far the triangle reaches out from the bubble body.
   */
  private var indicatorHeight = sqrt(3.0).div(4).times(indicatorWidth).toFloat()
  private var padding = context.dip(8).toFloat()
  private var arrowOffset = context.dip(10).toFloat()
  private var strokeWidth = context.dip(1).toFloat()

  /**
   * Bounds of the associated view in the root view's coordinates, written only by
   * computeAssociatedBound.
   */
  private lateinit var mAssociatedBound: Rect

  /**
   * Converts the view's visible global rectangle into coordinates relative to rootView: vertically
   * from the root's visible top, horizontally from the root's left edge on screen.
   */
  fun computeAssociatedBound(v: View, rootView: View) {
    val globalBound = Rect()
    val rootBound = Rect()
    v.getGlobalVisibleRect(globalBound)
    rootView.getGlobalVisibleRect(rootBound)
    // Only the top of the root's visible rectangle is subtracted, so y is measured from where the
    // root starts being visible.
    val diff = rootBound.top
    mAssociatedBound = Rect(globalBound.left, globalBound.top - diff, globalBound.right, globalBound.bottom - diff)
    val position = IntArray(2)
    rootView.getLocationOnScreen(position)
    // The x shift uses the root's on-screen position rather than its visible rectangle. For
    // example, a root at screen x 40 moves a view left of 140 to 100.
    mAssociatedBound.offset(-position[0], 0)
  }

  fun getPadding() = padding

  fun setPadding(padding: Float) {
    this.padding = padding
  }

  /**
   * Matches the integer against each Location's value; any unknown value falls back to LEFT.
   */
  private fun getLocationByValue(value: Int): GuideIndicator.Location {
    GuideIndicator.Location.values().forEach {
      if (it.value == value) {
        return it
      }
    }
    return GuideIndicator.Location.LEFT
  }

  fun getIndicatorMargin() = indicatorMargin

  /**
   * Returns an offsetX × offsetY rectangle placed against the associated view on the side opposite
   * the indicator. A LEFT indicator puts the bubble to the view's right, TOP puts it below, RIGHT
   * to the left, and BOTTOM above.
   */
  fun getIndicatorRect(offsetX: Int, offsetY: Int): RectF {
    // An associated bound with zero width or height is rejected.
    if (mAssociatedBound.isEmpty) {
      throw NullPointerException("You must set associated view")
    }
    return when {
      bias < 0.5f -> {
        when (mIndicatorLoc) {
          // Example: bound (100,200,300,260), bias 0.2, offsetX 150, offsetY 80 gives
          // (300,200,450,280), with the tops aligned.
          GuideIndicator.Location.LEFT -> RectF(
              mAssociatedBound.right.toFloat(),
              mAssociatedBound.top.toFloat(),
              (mAssociatedBound.right + offsetX).toFloat(),
              (mAssociatedBound.top + offsetY).toFloat()
          )
          GuideIndicator.Location.TOP -> RectF(
              mAssociatedBound.left.toFloat(),
              mAssociatedBound.bottom.toFloat(),
              (mAssociatedBound.left + offsetX).toFloat(),
              (mAssociatedBound.bottom + offsetY).toFloat()
          )
          GuideIndicator.Location.RIGHT -> RectF(
              (mAssociatedBound.left - offsetX).toFloat(),
              mAssociatedBound.top.toFloat(),
              mAssociatedBound.left.toFloat(),
              (mAssociatedBound.top + offsetY).toFloat()
          )
          GuideIndicator.Location.BOTTOM -> RectF(
              mAssociatedBound.left.toFloat(),
              (mAssociatedBound.top - offsetY).toFloat(),
              (mAssociatedBound.left + offsetX).toFloat(),
              mAssociatedBound.top.toFloat()
          )
        }
      }
      bias > 0.5f -> {
        when (mIndicatorLoc) {
          GuideIndicator.Location.LEFT -> RectF(
              mAssociatedBound.right.toFloat(),
              (mAssociatedBound.bottom - offsetY).toFloat(),
              (mAssociatedBound.right + offsetX).toFloat(),
              mAssociatedBound.bottom.toFloat()
          )
          GuideIndicator.Location.TOP -> RectF(
              (mAssociatedBound.right - offsetX).toFloat(),
              mAssociatedBound.bottom.toFloat(),
              mAssociatedBound.right.toFloat(),
              (mAssociatedBound.bottom + offsetY).toFloat()
          )
          GuideIndicator.Location.RIGHT -> RectF(
              (mAssociatedBound.left - offsetX).toFloat(),
              (mAssociatedBound.bottom - offsetY).toFloat(),
              mAssociatedBound.left.toFloat(),
              mAssociatedBound.bottom.toFloat()
          )
          GuideIndicator.Location.BOTTOM -> RectF(
              (mAssociatedBound.right - offsetX).toFloat(),
              (mAssociatedBound.top - offsetY).toFloat(),
              mAssociatedBound.right.toFloat(),
              mAssociatedBound.top.toFloat()
          )
        }
      }
      else -> {
        // In the centred case offsetX / 2 and offsetY / 2 are integer divisions, so an odd size
        // such as 81 gives a half-extent of 40.
        when (mIndicatorLoc) {
          GuideIndicator.Location.LEFT -> RectF(
              mAssociatedBound.right.toFloat(),
              mAssociatedBound.exactCenterY() - (offsetY / 2).toFloat(),
              (mAssociatedBound.right + offsetX).toFloat(),
              mAssociatedBound.exactCenterY() + (offsetY / 2).toFloat()
          )
          GuideIndicator.Location.TOP -> RectF(
              mAssociatedBound.exactCenterX() - (offsetX / 2).toFloat(),
              mAssociatedBound.bottom.toFloat(),
              mAssociatedBound.exactCenterX() + (offsetX / 2).toFloat(),
              (mAssociatedBound.bottom + offsetY).toFloat()
          )
          GuideIndicator.Location.RIGHT -> RectF(
              (mAssociatedBound.left - offsetX).toFloat(),
              mAssociatedBound.exactCenterY() - (offsetY / 2).toFloat(),
              mAssociatedBound.left.toFloat(),
              mAssociatedBound.exactCenterY() + (offsetY / 2).toFloat()
          )
          GuideIndicator.Location.BOTTOM -> RectF(
              mAssociatedBound.exactCenterX() - (offsetX / 2).toFloat(),
              (mAssociatedBound.top - offsetY).toFloat(),
              mAssociatedBound.exactCenterX() + (offsetX / 2).toFloat(),
              mAssociatedBound.top.toFloat()
          )
        }
      }
    }
  }

  /**
   * Returns a square of side padding × 2 + arrowOffset (26dp with the defaults) in the content's
   * top-right corner. For RIGHT it is the top-left corner, and for TOP it is moved down by
   * indicatorHeight so it stays below the triangle band.
   */
  fun getArrowRect(contentBound: RectF): RectF {
    return when (mIndicatorLoc) {
      GuideIndicator.Location.LEFT -> {
        RectF(
            contentBound.width() - padding * 2 - arrowOffset,
            0f,
            contentBound.width(),
            padding * 2 + arrowOffset
        )
      }
      GuideIndicator.Location.TOP -> {
        RectF(
            contentBound.width() - padding * 2 - arrowOffset,
            indicatorHeight,
            contentBound.width(),
            padding * 2 + arrowOffset + indicatorHeight
        )
      }
      GuideIndicator.Location.RIGHT -> {
        RectF(
            0f,
            0f,
            padding * 2 + arrowOffset,
            padding * 2 + arrowOffset
        )
      }
      GuideIndicator.Location.BOTTOM -> {
        RectF(
            contentBound.width() - padding * 2 - arrowOffset,
            0f,
            contentBound.width(),
            padding * 2 + arrowOffset
        )
      }
    }
  }

  /**
   * Computes length − offset − size, and for LEFT and RIGHT also subtracts indicatorHeight. The
   * Float result is truncated toward zero when converted to Int.
   */
  fun computeIndicatorPosition(length: Int, offset: Float, size: Float): Int {
    return when (mIndicatorLoc) {
      GuideIndicator.Location.LEFT, GuideIndicator.Location.RIGHT -> length - offset - size - indicatorHeight
      GuideIndicator.Location.TOP, GuideIndicator.Location.BOTTOM -> length - offset - size
    }.toInt()
  }

  /**
   * Computes position + offset + size; only TOP and BOTTOM add indicatorHeight.
   */
  fun computeIndicatorCoordinate(position: Float, offset: Float, size: Int): Float {
    return when (mIndicatorLoc) {
      GuideIndicator.Location.LEFT, GuideIndicator.Location.RIGHT -> position + offset + size
      GuideIndicator.Location.TOP, GuideIndicator.Location.BOTTOM -> position + size + offset + indicatorHeight
    }
  }

  override fun setIndicatorBias(bias: Float) {
    // the new bias is validated before it is taken over
    if (bias > 1.0f || bias < 0.0f) {
      throw IllegalArgumentException("IndicatorBias must between 0f and 1f")
    }
    this.bias = bias
  }

  override fun setIndicatorSide(side: Int) {
    // The raw side value goes through getLocationByValue, so out-of-range values become LEFT.
    mIndicatorLoc = getLocationByValue(side)
  }

  /**
   * Clears the path and traces a closed triangle. Its apex lies on the chosen content edge at bias
   * × edge length, and its base is indicatorWidth wide and indicatorHeight deep inside the
   * content.
   */
  override fun buildPath(path: Path, contentBound: RectF): Path {
    path.reset()
    when (mIndicatorLoc) {
      GuideIndicator.Location.LEFT -> {
        path.apply {
          // Example for TOP with width 200 and bias 0.5: base from (91, 7.79) to (109, 7.79), apex
          // at (100, 0). At bias 0 or 1, half the base falls outside the content.
          moveTo(indicatorHeight, contentBound.height() * bias - indicatorWidth / 2)
          lineTo(0f, contentBound.height() * bias)
          lineTo(indicatorHeight, contentBound.height() * bias + indicatorWidth / 2)
          close()
        }
      }
      GuideIndicator.Location.TOP -> {
        path.apply {
          moveTo(contentBound.width() * bias - indicatorWidth / 2, indicatorHeight)
          lineTo(contentBound.width() * bias, 0f)
          lineTo(contentBound.width() * bias + indicatorWidth / 2, indicatorHeight)
          close()
        }
      }
      GuideIndicator.Location.RIGHT -> {
        path.apply {
          moveTo(contentBound.width() - indicatorHeight, contentBound.height() * bias - indicatorWidth / 2)
          lineTo(contentBound.width(), contentBound.height() * bias)
          lineTo(contentBound.width() - indicatorHeight, contentBound.height() * bias + indicatorWidth / 2)
          close()
        }
      }
      GuideIndicator.Location.BOTTOM -> {
        path.apply {
          moveTo(contentBound.width() * bias - indicatorWidth / 2, contentBound.height() - indicatorHeight)
          lineTo(contentBound.width() * bias, contentBound.height())
          lineTo(contentBound.width() * bias + indicatorWidth / 2, contentBound.height() - indicatorHeight)
          close()
        }
      }
    }
    return path
  }

  /**
   * Clears the path and adds the rounded bubble body. It is inset by strokeWidth on all sides and
   * leaves the indicatorHeight band on the indicator side.
   */
  fun addIndicatorRoundRect(
    path: Path,
    contentBound: RectF,
    radius: Float
  ): Path {
    path.reset()
    when (mIndicatorLoc) {
      GuideIndicator.Location.LEFT -> {
        // On the indicator side the body starts at indicatorHeight − strokeWidth, so it extends
        // one stroke width past the triangle's base and the two shapes overlap there.
        path.addRoundRect(
            RectF(
                indicatorHeight - strokeWidth,
                strokeWidth,
                contentBound.width() - strokeWidth,
                contentBound.height() - strokeWidth
            ),
            radius,
            radius,
            Path.Direction.CW
        )
      }
      GuideIndicator.Location.TOP -> {
        path.addRoundRect(
            RectF(
                strokeWidth,
                indicatorHeight - strokeWidth,
                contentBound.width() - strokeWidth,
                contentBound.height() - strokeWidth
            ),
            radius,
            radius,
            Path.Direction.CW
        )
      }
      GuideIndicator.Location.RIGHT -> {
        path.addRoundRect(
            RectF(
                strokeWidth,
                strokeWidth,
                contentBound.width() - indicatorHeight + strokeWidth,
                contentBound.height() - strokeWidth
            ),
            radius,
            radius,
            Path.Direction.CW
        )
      }
      GuideIndicator.Location.BOTTOM -> {
        path.addRoundRect(
            RectF(
                strokeWidth,
                strokeWidth,
                contentBound.width() - strokeWidth,
                contentBound.height() - indicatorHeight + strokeWidth
            ),
            radius,
            radius,
            Path.Direction.CW
        )
      }
    }
    return path
  }

  /**
   * Shifts a point by indicatorHeight only for LEFT and TOP, where the triangle band lies before
   * the body along that axis. For RIGHT and BOTTOM the band is at the far edge, so the point is
   * returned unchanged.
   */
  fun getIndicatorPoint(x: Float, y: Float): PointF {
    val point = PointF()
    when (mIndicatorLoc) {
      GuideIndicator.Location.LEFT -> {
        point.x = x + indicatorHeight
        point.y = y
      }
      GuideIndicator.Location.TOP -> {
        point.x = x
        point.y = y + indicatorHeight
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
}
