/*
 * Paints one day cell of a month grid onto a Canvas at a text position. A day outside the shown
 * month gets only its number. A day inside it can also get a filled circle when selected, a note
 * underneath, and "今" instead of the number when it is today. Paints are public vars, and
 * selectedDay, today and notes are state that the caller sets and every draw reads.
 */
package com.allalix.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes

class DefaultDayTileDrawer(context: Context) : DayTileDrawer {
    private val ovalRect = RectF()
    var circlePaint :Paint= Paint().apply {
        style = Paint.Style.FILL
        color = context.getColorCompat(R.color.c12)
        isAntiAlias = true
    }
    var otherMonthPaint = createPaint(context, R.color.c01, R.dimen.T08)
    var weekdayPaint = createPaint(context, R.color.c21, R.dimen.T08)
    var weekendPaint = createPaint(context, R.color.c21, R.dimen.T08)
    var todayPaint = createPaint(context, R.color.r25, R.dimen.T08)
    var selectedTextPaint = createPaint(context, R.color.c01, R.dimen.T08)
    var noteTextPaint = createPaint(context, R.color.r25, R.dimen.T01)
    var selectedNotePaint = createPaint(context, R.color.c01, R.dimen.T01)
    /**
     * Captured once from selectedNotePaint, so note placement keeps these metrics even if a paint
     * changes later.
     */
    private var fontMetrics = selectedNotePaint.fontMetrics
    var selectedDay: YearMonthDay? = null
    /**
     * Set at construction, and draw never refreshes it.
     */
    var today: YearMonthDay = com.allalix.calendar.today()
    var noteOffset = context.dpToPx(6)
    /**
     * Keyed by month and then by day, so draw looks only in the shown month's map.
     */
    val notes: HashMap<YearMonth, Map<YearMonthDay, String>> = HashMap(5)


    override fun draw(canvas: Canvas, yearMonthDay: YearMonthDay, yearMonth: YearMonth,
                      x: Float, y: Float, weekday: Int, row: Int, dayTileSize: DayTileSize) {
        // Compares only the month number, so a day from the neighbouring month takes the else
        // branch.
        if (yearMonthDay.month == yearMonth.month) {
            val dayNote: String? = notes[yearMonth]?.get(yearMonthDay)
            val isSelectedDay = selectedDay != null && selectedDay == yearMonthDay
            if (isSelectedDay) {
                // A square of side 2*touchRadius around (x, y) makes the oval a circle, and it is
                // drawn first so the text lies on top.
                ovalRect.set(x - dayTileSize.touchRadius, y - dayTileSize.touchRadius,
                        x + dayTileSize.touchRadius, y + dayTileSize.touchRadius)
                canvas.drawOval(ovalRect, circlePaint)
            }
            if (dayNote != null) {
                if (isSelectedDay) {
                    // ascent is negative, so with ascent -20 and noteOffset 12 the note baseline
                    // sits 32 px below y.
                    canvas.drawText(dayNote, x, y - fontMetrics.ascent + noteOffset, selectedNotePaint)
                } else {
                    canvas.drawText(dayNote, x, y - fontMetrics.ascent + noteOffset, noteTextPaint)
                }
            }
            if (today == yearMonthDay){
                if (isSelectedDay){
                    canvas.drawText("今",x,y,selectedTextPaint)
                }else{
                    canvas.drawText("今",x,y,todayPaint)
                }
            }else{
                if (isSelectedDay) {
                    canvas.drawText(yearMonthDay.date.toString(), x, y, selectedTextPaint)
                } else if (weekday == 0 || weekday == 6) {
                    canvas.drawText(yearMonthDay.date.toString(), x, y, weekdayPaint)
                } else {
                    canvas.drawText(yearMonthDay.date.toString(), x, y, weekendPaint)
                }
            }


        } else {
            canvas.drawText(yearMonthDay.date.toString(), x, y, otherMonthPaint)
        }
    }

    private fun createPaint(context: Context, @ColorRes colorRes: Int, @DimenRes dimenRes: Int): Paint {
        return Paint().apply {
            color = context.getColorCompat(colorRes)
            textSize = context.getDimension2(dimenRes)
            isAntiAlias = true
            // CENTER alignment makes x the horizontal middle of each string drawn with these
            // paints.
            textAlign = Paint.Align.CENTER
        }
    }


}
