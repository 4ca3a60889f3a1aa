/*
 * Calendar arithmetic on YearMonth and YearMonthDay values, whose months run 1 to 12 while
 * java.util.Calendar and Date use 0-based months, so every conversion adds or subtracts one. Most
 * helpers borrow one Calendar per thread from calendarThreadLocal, set its fields, then read a
 * result, so each sets the date itself before reading. Month sums are plain integer arithmetic,
 * while day sums go through Calendar.add so that month and year rollover come from Calendar. Grid
 * helpers lay a month out in Sunday-first rows of seven, and indices outside the month spill into
 * the neighbouring months.
 */
package com.allalix.calendar

import java.util.Calendar
import java.util.Date

/**
 * One Calendar per thread, reused and mutated by each helper, so a value read from it is only
 * valid until the next helper call on the same thread.
 */
private val calendarThreadLocal = object : ThreadLocal<Calendar>() {
    override fun initialValue(): Calendar {
        return Calendar.getInstance()
    }
}

/**
 * Counts whole months and ignores days: (2024, 2) minus (2023, 11) gives 12 + (2 - 11) = 3.
 */
operator fun YearMonth.minus(other: YearMonth): TimeInterval<MonthUnit> {
    return TimeInterval<MonthUnit>((year - other.year) * 12 + (month - other.month))
}

fun Int.toDayInterval(): TimeInterval<DayUnit> {
    return TimeInterval<DayUnit>(this)
}

fun Int.toMonthInterval(): TimeInterval<MonthUnit> {
    return TimeInterval<MonthUnit>(this)
}


fun YearMonthDay.plusDays(dayInterval: TimeInterval<DayUnit>): YearMonthDay {
    val calendar = calendarThreadLocal.get() ?: throw RuntimeException("calendarThreadLocal.get is null")
    setCalendarDay(calendar, this)
    val dayMonth = dayInterval.value
    // Calendar.add rolls into the adjacent month or year, so January 31 plus 1 day gives February
    // 1.
    calendar.add(Calendar.DATE, dayMonth)
    return calendar.fromCalendar()
}

fun YearMonth.plusMonths(monthInterval: TimeInterval<MonthUnit>): YearMonth {
    // Counts months as year*12+month, so December 2023 plus 1 gives 24289, which is year 2024,
    // month 1.
    val monthCount = year * 12 + month + monthInterval.value
    var year = monthCount / 12
    var month = monthCount - year * 12
    // A remainder of 0 means December of the previous year: November 2023 plus 1 gives 24288,
    // which first becomes 2024 month 0 and is then corrected to 2023 month 12.
    if (month == 0) {
        year--
        month = 12
    }
    return YearMonth(year, month)
}

fun YearMonth.firstDay(): YearMonthDay {
    return YearMonthDay(year, month, 1);
}

fun YearMonth.lastDayOf() = YearMonthDay(year, month, this.daysInMonth())

private fun setCalendarMonth(calendar: Calendar, month: YearMonth) {
    calendar.set(month.year, month.month - 1, 1)
}

private fun setCalendarDay(calendar: Calendar, day: YearMonthDay) {
    calendar.set(day.year, day.month - 1, day.date)
}

fun YearMonthDay.toDate(): Date {
    // The Date constructor takes years since 1900 and a 0-based month, and fromDate reverses both
    // offsets.
    return Date(year - 1900, month - 1, date)
}

fun YearMonthDay.toYearMonth() = YearMonth(year, month)


fun Date.fromDate()=YearMonthDay(this.year+1900,this.month+1,this.date)

fun YearMonthDay.toCalendar(): Calendar {
    // Uses a fresh Calendar, so the result can be kept, and its time-of-day fields keep the
    // current time.
    return Calendar.getInstance().apply { set(year, month - 1, date) }
}

fun Calendar.fromCalendar(): YearMonthDay {
    return YearMonthDay(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DATE))
}

fun YearMonth.daysInMonth(): Int {
    val calendar = calendarThreadLocal.get() ?: throw RuntimeException("calendarThreadLocal.get is null")
    setCalendarMonth(calendar, this)
    // getActualMaximum gives the month's real length, so February returns 28 or 29 depending on
    // the year.
    return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
}

private fun weekdayIndex(calendar: Calendar): Int {
    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and subtracting 1 gives 0 to 6 with Sunday
    // first.
    return calendar.get(Calendar.DAY_OF_WEEK) - 1
}

/**
 * 月份第一天是星期几，星期日对应 0， 星期六对应 6
 */
fun YearMonth.firstDayWeekdayIndex(): Int {
    val calendar = calendarThreadLocal.get() ?: throw RuntimeException("calendarThreadLocal.get is null")
    setCalendarDay(calendar, firstDay())
    return weekdayIndex(calendar)
}

/**
 * Returns the weekday index, from 0 for Sunday to 6 for Saturday, of the month's last day.
 */
fun YearMonth.firstWeekdayIndex(): Int {
    val calendar = calendarThreadLocal.get() ?: throw RuntimeException("calendarThreadLocal.get is null")
    setCalendarDay(calendar, lastDayOf())
    return weekdayIndex(calendar)
}

fun YearMonth.weekRowCount(): Int {
    // Leading blanks, the days and trailing blanks add up to whole weeks: a 31-day month that
    // starts on Wednesday (3) ends on Friday (5), so (3 + 31 + 1) / 7 = 5 rows.
    return (this.firstDayWeekdayIndex() + this.daysInMonth() + (6 - firstWeekdayIndex())) / 7
}

fun YearMonth.dayOf(dayInt: Int) = YearMonthDay(year, month, dayInt)

private inline fun <T : TimeUnit> TimeInterval<T>.negateInterval(): TimeInterval<T> {
    return TimeInterval<T>(-value)
}

fun YearMonthDay.minusDays(dayInterval: TimeInterval<DayUnit>) =
    this.plusDays(dayInterval.negateInterval())

fun YearMonth.minusMonths(monthInterval: TimeInterval<MonthUnit>) =
    this.plusMonths(monthInterval.negateInterval())

/**
 * index is 0-based from day 1, so -1 is the previous month's last day and an index equal to the
 * month length is the next month's first day.
 */
fun YearMonth.dayAtIndex(index: Int): YearMonthDay {
    val daysInMonth = this.daysInMonth()
    return if (index < 0 || index >= daysInMonth) {
        if (index < 0) {
            this.firstDay().plusDays(index.toDayInterval())
        } else {
            this.lastDayOf().plusDays((index - this.daysInMonth() + 1).toDayInterval())
        }
    } else {
        this.dayOf(index + 1)
    }
}

fun fromMillis(millis: Long): YearMonthDay {
    val calendar = calendarThreadLocal.get() ?: throw RuntimeException("calendarThreadLocal.get is null")
    calendar.timeInMillis = millis
    // Calendar.getInstance uses the default time zone, so the same millis can fall on different
    // days in different zones.
    return YearMonthDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
}

fun monthFromMillis(millis: Long): YearMonth {
    val calendar = calendarThreadLocal.get() ?: throw RuntimeException("calendarThreadLocal.get is null")
    calendar.timeInMillis = millis
    return YearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
}

@Suppress("UNUSED")
fun ignoreMonth(month: YearMonth) {
}

fun today() = fromMillis(System.currentTimeMillis())

/**
 * Days 1 through the month's last day pass, while 0 and values past the length fail.
 */
fun YearMonth.isValidDay(day: Int) = day >= 1 && day <= lastDayOf().date

fun YearMonthDay.isWeekend(): Boolean {
    val weekday = toCalendar().get(Calendar.DAY_OF_WEEK)
    return Calendar.SUNDAY == weekday || Calendar.SATURDAY == weekday
}

fun YearMonthDay.isToday(): Boolean {
    // Builds today's date from a new Date on every call, so the result changes at midnight without
    // any stored state.
    return Date().fromDate() == this
}

fun YearMonthDay.weekdayName(): String {
    // Maps each weekday to a single-character name, starting with Sunday.
    return when (toCalendar().get(Calendar.DAY_OF_WEEK)) {
        Calendar.SUNDAY -> "日"
        Calendar.MONDAY -> "一"
        Calendar.TUESDAY -> "二"
        Calendar.WEDNESDAY -> "三"
        Calendar.THURSDAY -> "四"
        Calendar.FRIDAY -> "五"
        Calendar.SATURDAY -> "六"
        else -> ""
    }
}

/**
 * Orders by year, then month, then date, and returns only -1, 0 or 1, never the size of the gap.
 */
fun YearMonthDay.compareDays(other: YearMonthDay): Int {
    if (this.year > other.year) return 1
    if (this.year < other.year) return -1
    if (this.month > other.month) return 1
    if (this.month < other.month) return -1
    if (this.date > other.date) return 1
    if (this.date < other.date) return -1
    return 0
}

fun currentMonth() = monthFromMillis(System.currentTimeMillis())
