/*
 * Callback that MonthView invokes with the tapped day and the month being shown.
 */
package com.allalix.calendar

interface OnClickDayListener {
  fun onClickDay(yearMonthDay: YearMonthDay, yearMonth: YearMonth)
}
