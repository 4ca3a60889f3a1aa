/*
 * Draws a month as a grid of day tiles and reports which day the user tapped. bind supplies the
 * grid, tile size, drawer and listener, and must run before the view draws or responds to taps.
 * Until then, ready stays false and both paths do nothing. onTouchEvent records the touch point
 * and whether a tap is still pending, and the click block passes that point through findDayAt to
 * the listener.
 */
package com.allalix.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class MonthView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  defStyleAttr: Int = 0
): View(context, attributeSet, defStyleAttr) {


  lateinit private var dayTileSize: DayTileSize
  private var ready: Boolean = false

  // 行、列数
  private var rowCount: Int = 0
  private var columnCount: Int = 0

  lateinit var dayArrays: Array<Array<YearMonthDay>>; private set
  lateinit var yearMonth: YearMonth; private set
  lateinit private var dayTileDrawer: DayTileDrawer
  lateinit private var onClickDayListener: OnClickDayListener

  // ----------------------

  init {
    // The tap check runs here rather than in onTouchEvent, so a day is reported only when the
    // click block fires with a pending tap.
    setOnClick {
      if (ready  &&  tapPending) {
        // 根据tap位置反推日期
        val yearMonthDay = findDayAt(touchX, touchY)
        if (yearMonthDay != null) {
          onClickDayListener.onClickDay(yearMonthDay, yearMonth)
          invalidate()
        }
      }
    }
  }

  override fun onDraw(canvas: Canvas) {
    if (!ready) return

    // Coordinates start half a tile in, so x and y are tile centres: a width of 100 gives column
    // centres 50, 150 and 250.
    var y = dayTileSize.halfHeight
    for (row in 0 until rowCount) {
      var x = dayTileSize.halfWidth
      for (column in 0 until columnCount) {
        val day = dayArrays[row][column]
        dayTileDrawer.draw(canvas, day, yearMonth, x, y, column, row, dayTileSize)
        x += dayTileSize.width
      }
      y += dayTileSize.height
    }
  }

  private var touchX = 0f
  private var touchY = 0f
  /**
   * This is set on press and cleared once the finger drifts vertically, so scrolling gestures do
   * not select a day.
   */
  private var tapPending = false

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    // 多指触控不处理
    if (event.pointerCount > 1)  return false

    // 自己处理tap
    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        touchX = event.x
        touchY = event.y
        tapPending = true
      }
      MotionEvent.ACTION_MOVE ->
        if (tapPending) tapPending = abs(event.y - touchY) < 50
      MotionEvent.ACTION_UP -> {
        // Lifting overwrites the press point, so the day lookup uses where the finger was
        // released.
        touchX = event.x
        touchY = event.y
      }
    }

    return super.onTouchEvent(event)
  }

  fun bind(yearMonth: YearMonth,
           dayArrays: Array<Array<YearMonthDay>>,
           dayTileSize: DayTileSize,
           dayTileDrawer: DayTileDrawer,
           onClickDayListener: OnClickDayListener) {
    this.yearMonth = yearMonth
    this.dayArrays = dayArrays
    this.dayTileSize = dayTileSize
    this.dayTileDrawer = dayTileDrawer
    this.onClickDayListener = onClickDayListener

    rowCount = dayArrays.size
    // The column count comes from the first row, so all rows are treated as the same length, and
    // an empty array throws here.
    columnCount = dayArrays[0].size

    ready = true
  }

  private fun findDayAt(x: Float, y: Float): YearMonthDay? {
    // 左上角为原点，算出(横，纵)坐标
    val tx = (x / dayTileSize.width).toInt()
    val ty = (y / dayTileSize.height).toInt()
    // i j 角标越界保护
    if (tx < 0  ||  columnCount <= tx
        ||  ty < 0  ||  rowCount <= ty)   return null
    // 点击位置到日中心的位置
    val tapX = tx * dayTileSize.width + dayTileSize.halfWidth
    val tapY = y - (ty * dayTileSize.height + dayTileSize.halfHeight)
    val deltaX = x - tapX
    // The hit area is a square of touchRadius around the tile centre. With centre 250 and radius
    // 40, x = 280 hits and x = 295 returns null.
    if (abs(deltaX) < dayTileSize.touchRadius
        &&  abs(tapY) < dayTileSize.touchRadius)   return dayArrays[ty][tx]
    else  return null
  }

}
