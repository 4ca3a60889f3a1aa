package com.allalix.live.gensee.utils;

import com.allalix.calendar.YearMonthDay;

import java.util.Locale;

/**
 * The timetable's day texts: the key form yyyy/MM/dd (what DateUtils parses and the day counts are keyed by) and
 * the shown form M月d日.
 */
public class CurriculumTimeUtil {

    /**
     * "" for no day or a day not set (0).
     */
    public static String toDateString(YearMonthDay day) {
        if (day == null || day.getYear() == 0) {
            return "";
        }
        return String.format(Locale.US, "%04d/%02d/%02d", day.getYear(), day.getMonth(), day.getDate());
    }

    public static String toDisplayDate(YearMonthDay day) {
        return day.getMonth() + "月" + day.getDate() + "日";
    }
}
