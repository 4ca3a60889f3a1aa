package com.allalix.calendar

import android.graphics.Canvas

/**
 * Draws one day tile of a MonthView; x and y are the tile's centre.
 */
interface DayTileDrawer {
    fun draw(canvas: Canvas, yearMonthDay: YearMonthDay, yearMonth: YearMonth,
             x: Float, y: Float, weekday: Int, row: Int, dayTileSize: DayTileSize)
}
