/*
 * Converts timestamps between the "yyyy-MM-dd HH:mm:ss" input text, epoch milliseconds and display
 * strings chosen by DateType, all in the default locale and time zone. createDateFormat maps each
 * DateType to a pattern and is shared by convertDateString and formatDate. Every call builds its
 * own SimpleDateFormat, so no formatter state is shared between calls. Parse failures are logged
 * through Timber rather than thrown. formatTimeRange and formatDuration are separate helpers for
 * "start~end" ranges and millisecond durations.
 */
package com.allalix.fudaoutil.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class DateFormatUtils {


    public enum DateType {
        CHINESE_MD_HS,//日期
        HOUR_MINUTE,
        CHINESE_DATE_TIME,
        CHINESE_MD_HS_1,
    }


    /**
     * Parses with the fixed input pattern and reformats with the type's pattern; for example,
     * CHINESE_MD_HS_1 turns "2020-03-05 14:07:00" into "03.05 14:07". Returns "" when parsing
     * fails.
     */
    public static String convertDateString(DateType type, String dateString) {
        String ret = "";
        DateFormat dfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());         //date in
        DateFormat dfn = createDateFormat(type);

        try {

            Calendar calendar = Calendar.getInstance();
            Date dateIn = dfo.parse(dateString);
            calendar.setTime(dateIn);
            ret = dfn.format(calendar.getTime());
        } catch (Exception ex) {
            Timber.e(ex);
        }
        return ret;
    }

    /**
     * Calendar.getInstance() is created before parsing, so on a parse failure the returned
     * calendar still holds the current time.
     */
    private static Calendar parseToCalendar(String dateString) {
        DateFormat dfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());         //date in

        Calendar calendar = Calendar.getInstance();
        try {
            Date dateIn = dfo.parse(dateString);
            calendar.setTime(dateIn);
        } catch (Exception ex) {
            Timber.e(ex);
        }
        return calendar;
    }

    /**
     * Because of that, unparseable input yields the current time in milliseconds rather than an
     * error.
     */
    public static long parseToMillis(String dateString) {
        return parseToCalendar(dateString).getTimeInMillis();
    }

    public static String formatDate(DateType type, long millis) {
        return createDateFormat(type).format(new Date(millis));
    }

    /**
     * CHINESE_DATE_TIME keeps the initial full year-to-second pattern, which also applies to any
     * type not matched below.
     */
    private static DateFormat createDateFormat(DateType type) {

        String pattern = "yyyy年MM月dd日 HH:mm:ss";
        switch (type) {
            case CHINESE_MD_HS:
                pattern = "MM月dd日 HH:mm";
                break;
            case HOUR_MINUTE:
                pattern = "HH:mm";
                break;
            case CHINESE_DATE_TIME:
                break;
            case CHINESE_MD_HS_1:
                pattern = "MM.dd HH:mm";
                break;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * 时间范围格式化
     *
     * @param time  时间范围
     * @return  包含开始时间的格式化时间范围
     */
    public static String formatTimeRange(String time) {
        // Only the part before the first "~" is reparsed; the text after it is appended unchanged.
        String[] timeArray = time.split("~");

        DateFormat dfo = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.getDefault());
        String ret;
        try {

            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);

            Date dateIn = dfo.parse(timeArray[0]);
            calendar.setTime(dateIn);

            String pattern;
            // A start in another year keeps the year in the output, while a start in the current
            // year shows month, day and the locale's weekday name (E) instead.
            if (calendar.get(Calendar.YEAR) != currentYear) {
                pattern = "yyyy年MM月dd日 HH:mm";
            } else {
                pattern = "MM月dd日(E) HH:mm";
            }

            DateFormat dfn = new SimpleDateFormat(pattern, Locale.getDefault());
            ret = dfn.format(calendar.getTime());
        } catch (Exception ex) {
            Timber.e(ex);
            ret = null;
        }

        return String.format("%s~%s", ret, timeArray[1]);
    }

    /**
     * The duration is in milliseconds and truncated to whole seconds. Only non-zero hours and
     * minutes are emitted, so anything under a minute returns "". For example, 3,725,000 ms gives
     * 3725 s, which is 1 hour and 2 minutes, with the 5 seconds dropped.
     */
    public static String formatDuration(long duration) {
        long ss = duration / 1000;
        long hour = ss / 3600;
        long minute = ss % 3600 / 60;
        long sec = ss % 60;

        String timeText = "";
        if (hour > 0) {
            timeText += hour + "小时";
        }

        if (minute > 0) {
            timeText += minute + "分钟";
        }

        return timeText;
    }
}
