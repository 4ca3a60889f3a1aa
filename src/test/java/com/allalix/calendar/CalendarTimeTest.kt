/*
 * Checks YearMonth arithmetic and the month-grid helpers: stepping months across years, month
 * differences, week-row counts and looking up days by an index outside the month.
 */
package com.allalix.calendar

import org.junit.Assert.assertEquals
import org.junit.Test

class CalendarTimeTest {
    @Test
    fun plusMonthsCrossesTheYearAndMinusCountsMonths() {
        assertEquals(YearMonth(2023, 12), YearMonth(2023, 11).plusMonths(1.toMonthInterval()))
        assertEquals(YearMonth(2024, 1), YearMonth(2023, 12).plusMonths(1.toMonthInterval()))
        // Thirteen months back from January 2024 passes one whole year and one more month, landing
        // on December 2022.
        assertEquals(YearMonth(2022, 12), YearMonth(2024, 1).minusMonths(13.toMonthInterval()))
        // The difference counts months: November 2023 to March 2024 is four.
        assertEquals(4, (YearMonth(2024, 3) - YearMonth(2023, 11)).value)
    }

    @Test
    fun weekRowCountCoversLeadingAndTrailingDays() {
        // July 2023 starts on a Saturday and has 31 days; February 2015 starts on a Sunday.
        assertEquals(6, YearMonth(2023, 7).weekRowCount())
        // A 28-day month starting in the first column fills exactly four rows, while July 2023's
        // expected six rows fit six leading days plus 31 (37 cells). Both counts fit a week that
        // begins on Sunday.
        assertEquals(4, YearMonth(2015, 2).weekRowCount())
    }

    @Test
    fun dayAtIndexOutsideTheMonthFallsInTheNeighbours() {
        // Index 0 is the first of the month, so -1 is the previous month's last day, here February
        // 29 of the leap year 2024.
        assertEquals(YearMonthDay(2024, 2, 29), YearMonth(2024, 3).dayAtIndex(-1))
        assertEquals(YearMonthDay(2024, 5, 1), YearMonth(2024, 4).dayAtIndex(30))
        assertEquals(YearMonthDay(2024, 4, 30), YearMonth(2024, 4).dayAtIndex(29))
    }
}
