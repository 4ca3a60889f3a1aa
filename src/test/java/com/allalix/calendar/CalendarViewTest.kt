/*
 * Drives a CalendarView hosted in a Robolectric activity and records every day it reports through
 * onSelectedDayChanged, so tests can check both the header text and the selection history. Each
 * step that changes the view is followed by idling the main looper, because work triggered by
 * layout is queued there.
 */
package com.allalix.calendar

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class CalendarViewTest {
    private lateinit var calendarView: CalendarView
    /**
     * Holds every reported selection in order. last() is the latest, and the first layout is
     * expected to add exactly one entry.
     */
    private val selected = ArrayList<YearMonthDay>()

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        calendarView = CalendarView(activity)
        calendarView.onSelectedDayChanged = { selected.add(it) }
        activity.setContentView(calendarView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Runs the queued main-looper tasks so the first layout, with its header update and
        // initial selection, has happened before any test reads the view.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val pager get() = calendarView.findViewById<ViewPager>(R.id.monthViewPager)
    private val header get() = calendarView.findViewById<TextView>(R.id.yearMonthTv).text.toString()

    @Test
    fun firstLayoutShowsTheCurrentMonthAndSelectsToday() {
        val month = currentMonth()
        assertEquals("${month.year}年${month.month}月", header)
        // The current month is expected on page 36, with earlier months on lower pages.
        assertEquals(36, pager.currentItem)
        assertEquals(listOf(today()), selected)
    }

    @Test
    fun setCurrentDateMovesToThatMonthAndSelectsTheDay() {
        val target = currentMonth().minusMonths(2.toMonthInterval()).dayOf(15)
        // Calendar months are zero-based, hence month - 1. The time is set to noon on the 15th.
        val time = Calendar.getInstance().apply { set(target.year, target.month - 1, 15, 12, 0) }.timeInMillis

        calendarView.setCurrentDate(time)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("${target.year}年${target.month}月", header)
        // Two months before the current month is two pages back, from 36 to 34.
        assertEquals(34, pager.currentItem)
        assertEquals(target, selected.last())
    }
}
