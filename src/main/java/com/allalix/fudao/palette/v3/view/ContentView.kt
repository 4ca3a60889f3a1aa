/*
 * Holds one child view inside a padded RelativeLayout and paints behind it a white rounded box
 * with a blurred gray outer shadow. A small triangular pointer is added on whichever side faces a
 * target rectangle. The popup sets the target's screen bounds through updateTouchBounds, and
 * onLayout records this view's own screen bounds. onDraw compares the two in screen pixels to
 * choose sides. Half the padding is the inset of the box, which leaves room for the pointer and
 * the shadow.
 */
package com.allalix.fudao.palette.v3.view

import android.annotation.SuppressLint
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import org.jetbrains.anko.dip

@SuppressLint("ViewConstructor")
class ContentView(val contentView: View, paddingDp: Int) :
    RelativeLayout(contentView.context) {

  /**
   * The padding is given in dp and converted to pixels, e.g. 24dp at density 2 gives 48px, so
   * radius is 24 and onDraw's delta is 12.
   */
  private val padding: Int = context.dip(paddingDp)
  private val radius: Float = padding / 2.toFloat()

  /**
   * This view's bounds in screen pixels, set in onLayout; onDraw offsets them to reach local
   * coordinates.
   */
  private var top: Int = 0
  private var bottom: Int = 0
  private var left: Int = 0
  private var right: Int = 0

  /**
   * Target bounds in screen pixels; they stay zero until updateTouchBounds is called.
   */
  private var touchX: Float = 0.toFloat()
  private var touchY: Float = 0.toFloat()
  private var touchRight: Float = 0.toFloat()
  private var touchBottom: Float = 0.toFloat()

  private val path = Path()
  private val rect = RectF()
  private val location = IntArray(2)
  /**
   * OUTER blur paints only outside the shape, so the fill later drawn over it leaves just a shadow
   * ring.
   */
  private val blurMask = BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.OUTER)

  private val paint: Paint by lazy {
    Paint().apply {
      this.strokeWidth = 2f
      this.color = Color.LTGRAY
      this.maskFilter = BlurMaskFilter(radius / 2, BlurMaskFilter.Blur.OUTER)
    }
  }

  init {
    // A ViewGroup skips onDraw by default, so drawing must be switched on here.
    this.setWillNotDraw(false)
    setPadding(padding, padding, padding, padding)
    addView(contentView)
    // BlurMaskFilter is not rendered on hardware-accelerated canvases, so this view draws in
    // software.
    setLayerType(LAYER_TYPE_SOFTWARE, null)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    // The box is inset by radius on every side, and each corner is an arc of radius delta.
    val rectLeft = 0f + radius
    val rectTop = 0f + radius
    val rectRight = width - radius
    val rectBottom = height - radius
    val delta = radius / 2
    val touchMidX = (touchRight + touchX) / 2
    val touchMidY = (touchBottom + touchY) / 2

    path.apply {
      reset()
      moveTo(rectLeft + delta, rectTop)
      // A top pointer is drawn only when the target lies fully above this view and overlaps it
      // horizontally by more than 3*delta from either corner. For left 100, target x from 200 to
      // 300 and delta 12: the midpoint is 150 locally, the edge runs to 138, the apex sits at
      // (150, rectTop-12), and the edge resumes at 162.
      if (touchBottom <= top && touchRight > left + rectLeft + 3 * delta
          && touchX < left + rectRight - 3 * delta) {
        if (touchMidX > left + rectLeft + 2 * delta) {
          lineTo(minOf(touchMidX - left, rectRight - 2 * delta) - delta, rectTop)
        }
        rLineTo(delta, -delta)
        rLineTo(delta, delta)
      }
      lineTo(rectRight - delta, rectTop)
      rect.set(rectRight - 2 * delta, rectTop, rectRight.toFloat(),
          rectTop + 2 * delta)
      path.arcTo(rect, -90f, 90f, false)
      // A right-side pointer needs the target fully to the right and overlapping vertically. The
      // apex follows the target's midpoint, or is pinned at rectBottom-2*delta when the midpoint
      // falls near the bottom corner.
      if (touchX >= right && touchBottom > top + rectTop + 3 * delta
          && touchY < top + rectBottom - 3 * delta) {
        if (touchMidY > top + rectTop + 2 * delta && touchMidY <= top + rectBottom - 2 * delta) {
          lineTo(rectRight, touchMidY - top - delta)
        } else if (touchY <= top + rectBottom - 2 * delta && touchMidY > top + rectBottom - 2 * delta) {
          lineTo(rectRight, rectBottom - 3 * delta)
        }
        rLineTo(delta, delta)
        rLineTo(-delta, delta)
      }
      lineTo(rectRight, rectBottom - delta)
      rect.set(rectRight - 2 * delta, rectBottom - 2 * delta, rectRight.toFloat(),
          rectBottom.toFloat())
      path.arcTo(rect, 0f, 90f, false)
      // The bottom edge runs right to left, so the pointer starts at apex+delta and its apex sits
      // at the clamped midpoint.
      if (touchY >= bottom && touchRight > left + rectLeft + 3 * delta
          && touchX < left + rectRight - 3 * delta) {
        if (touchMidX > left + rectLeft + 2 * delta) {
          lineTo(minOf(touchMidX - left, rectRight - 2 * delta) + delta, rectBottom)
        }
        rLineTo(-delta, delta)
        rLineTo(-delta, -delta)
      }
      lineTo(rectLeft + delta, rectBottom)
      rect.set(rectLeft.toFloat(), rectBottom - 2 * delta,
          rectLeft + 2 * delta, rectBottom.toFloat())
      path.arcTo(rect, 90f, 90f, false)
      // The left edge runs upward, and the apex is pinned at rectTop+2*delta when the midpoint
      // falls near the top corner.
      if (touchRight <= left && touchBottom > top + rectTop + 3 * delta
          && touchY < top + rectBottom - 3 * delta) {
        if (touchMidY > top + rectTop + 2 * delta && touchMidY <= top + rectBottom - 2 * delta) {
          lineTo(rectLeft.toFloat(), touchMidY - top + delta)
        } else if (touchBottom >= top + rectTop + 2 * delta && touchMidY < top + rectTop + 2 * delta) {
          lineTo(rectLeft.toFloat(), rectTop + 3 * delta)
        }
        rLineTo(-delta, -delta)
        rLineTo(delta, -delta)
      }
      lineTo(rectLeft.toFloat(), rectTop + delta)
      rect.set(rectLeft.toFloat(), rectTop, rectLeft + 2 * delta,
          rectTop + 2 * delta)
      path.arcTo(rect, 180f, 90f, false)
      close()
    }

    // Two passes over the same path: a gray pass with the outer blur gives the shadow, then a
    // plain white pass fills the box.
    paint.apply {
      this.strokeWidth = 2f
      this.color = Color.LTGRAY
      this.maskFilter = blurMask
    }
    canvas.drawPath(path, paint)
    paint.apply {
      this.style = Paint.Style.FILL
      this.color = Color.WHITE
      this.maskFilter = null
    }
    canvas.drawPath(path, paint)
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    super.onLayout(changed, l, t, r, b)
    // The screen position is read after layout, so the target comparison in onDraw uses where the
    // popup actually sits.
    getLocationOnScreen(location)
    left = location[0]
    top = location[1]
    bottom = top + height
    right = left + width
  }

  fun updateTouchBounds(x: Float, y: Float, width: Int, height: Int) {
    touchX = x
    touchY = y
    touchRight = x + width
    touchBottom = y + height
  }

  // Views looked up by id, kept for later lookups
  private var viewCache: HashMap<Int, View>? = null
  /**
   * The map is built on first use. A miss searches the tree and stores the result; a stored null
   * counts as a miss, so it is searched again.
   */
  fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var targetView = viewCache!![id]
    if (targetView == null) {
      targetView = findViewById(id)
      viewCache!![id] = targetView
    }
    return targetView
  }

  /**
   * Emptying the map makes later lookups search the view tree again.
   */
  fun clearCache() {
    viewCache?.clear()
  }
}
