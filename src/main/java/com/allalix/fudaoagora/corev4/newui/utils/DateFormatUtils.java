/*
 * Turns date strings and millisecond timestamps into display text, mostly with Chinese date
 * labels. Input strings are parsed with fixed patterns in the device's default locale. The output
 * pattern comes from DateType through getFormat or, for ranges, from comparing the parsed year
 * with the current year. A new SimpleDateFormat is built on every call, so no formatter is shared
 * between threads. Parse failures are logged through Timber and are not thrown.
 */
package com.allalix.fudaoagora.corev4.newui.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class DateFormatUtils {

    public static String formatDateString(DateType type, String strDate) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());

        DateFormat format = getFormat(type);
        try {
            Calendar calendar = Calendar.getInstance();
            // The input must match "yyyy-MM-dd HH:mm:ss"; any other shape throws here and the
            // method returns an empty string.
            Date date = timeFormat.parse(strDate);
            calendar.setTime(date);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            Timber.e(e);
        }
        return "";
    }

    private static Calendar parseToCalendar(String strDate) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());

        // The calendar starts at the current time, so a string that fails to parse leaves it at
        // now rather than at an error value.
        Calendar calendar = Calendar.getInstance();
        try {

            Date date = timeFormat.parse(strDate);
            calendar.setTime(date);
        } catch (Exception e) {
            Timber.e(e);
        }
        return calendar;
    }
    /**
     * Inherits the fallback of parseToCalendar: an unparseable string yields the current time in
     * millis, not zero.
     */
    public  static long parseToMillis(String strDate) {
        return parseToCalendar(strDate).getTimeInMillis();
    }

    public static String formatTimestamp(DateType type, long timestamp) {
        DateFormat format = getFormat(type);
        return format.format(new Date(timestamp));
    }

    public static String formatRange(String strDate) {
        // The input needs at least one "~". Only the part before it is reformatted, and the part
        // after it is copied through unchanged.
        String[] splits = strDate.split("~");
        SimpleDateFormat timeFormat = new SimpleDateFormat(
                "yyyy-MM-dd-HH:mm",
                Locale.getDefault());
        // Keeps the raw first half as the fallback if parsing fails, so the output still has both
        // halves.
        String target = splits[0];
        try {
            Calendar calendar = Calendar.getInstance();
            int nowYear = calendar.get(Calendar.YEAR);
            Date date = timeFormat.parse(splits[0]);
            calendar.setTime(date);
            SimpleDateFormat format;
            // Dates outside the current year show the year. Dates in the current year drop it and
            // add the day-of-week name (E) instead.
            if (calendar.get(Calendar.YEAR) != nowYear) {
                format = new SimpleDateFormat(
                        "yyyy年MM月dd日 HH:mm",
                        Locale.getDefault());
            } else {
                format = new SimpleDateFormat(
                        "MM月dd日(E) HH:mm",
                        Locale.getDefault());
            }
            target = format.format(calendar.getTime());
        } catch (Exception e) {
            Timber.e(e);
        }
        return String.format("%s~%s", target, splits[1]);
    }

    /**
     * Example: 3725000 ms is 3725 s, which gives hour 1 and m 2, so the result is "1小时2分钟".
     * Remaining seconds never appear, hours are not wrapped at 24, and anything under 60000 ms
     * returns an empty string.
     */
    public static String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        long hour = seconds / 3600;
        // Minutes are taken modulo 60 because whole hours are already counted in hour.
        long m = seconds / 60 % 60;
        long s = seconds % 60;
        String target = "";
        if (hour > 0) {
            target = hour + "小时";
        }
        if (m > 0) {
            target = target + m + "分钟";
        }
        return target;
    }

    /**
     * Selects the output pattern in getFormat. CHINESE_DATE_TIME uses the full year-to-second
     * default.
     */
    public enum DateType {
        CHINESE_MD_HS,
        HOUR_MINUTE,
        CHINESE_DATE_TIME,
        CHINESE_MD_HS_1,
        CHINESE_MD_HMS
    }

    private static DateFormat getFormat(DateType type) {
        // This default applies to CHINESE_DATE_TIME and to any constant without its own case.
        String template = "yyyy年MM月dd日 HH:mm:ss";
        switch (type) {
            case CHINESE_MD_HS:
                template = "MM月dd日 HH:mm";
                break;
            case HOUR_MINUTE:
                template = "HH:mm";
                break;
            case CHINESE_DATE_TIME:
                break;
            case CHINESE_MD_HMS:
                template = "MM-dd HH:mm:ss";
                break;
            case CHINESE_MD_HS_1:
                template = "MM.dd HH:mm";
                break;
        }

        return new SimpleDateFormat(
                template,
                Locale.getDefault());
    }
}
