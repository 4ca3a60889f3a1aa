/*
 * Converts between epoch-millisecond timestamps, date strings and display text such as Chinese
 * weekday names, durations, formatted dates and broadcast countdowns, and answers calendar
 * questions like "same day" or "within the last week". Each method is static and builds its own
 * Calendar or SimpleDateFormat on every call, so results use the device's default time zone and
 * locale, and no formatter is shared between callers. The parsers report bad input in different
 * ways: some return 0, some -1, some the current time and some the input unchanged. Callers must
 * check the method they use.
 */
package com.allalix.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 传入时间戳，返回汉字的星期
     * @param timeInMillis 毫秒时间戳
     */
    public static String getChineseWeekday(long timeInMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMillis));
        String[] weekdays = { "日", "一", "二", "三", "四", "五", "六" };

        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the
        // Sunday-first array; e.g. a Wednesday gives 4 - 1 = 3.
        return weekdays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Parses a "yyyy-MM-dd" string and returns the same weekday character as getChineseWeekday, or
     * an empty string when the text does not parse.
     */
    public static String getChineseWeekdayOfDate(String date) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(date));
        } catch (ParseException e) {
            return "";
        }
        String[] weekdays = {"日", "一", "二", "三", "四", "五", "六"};

        return weekdays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * @return 返回学年，如：2017
     */
    public static String getAcademicYear() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // MONTH is zero-based, so adding 1 gives 1 to 12. Months 1 to 6 belong to the school year
        // ending this calendar year and months 7 to 12 to the one ending next year, e.g. month 9
        // of year Y returns Y + 1.
        int month = cal.get(Calendar.MONTH) + 1;
        return String.valueOf(month < 7 ? year : year + 1);
    }

    /**
     * True only when the timestamp falls on the current local calendar day; comparing both YEAR
     * and DAY_OF_YEAR keeps the same day number in different years from matching.
     */
    public static boolean isSameDay(long timeInMillis) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));

        Calendar today = Calendar.getInstance();
        today.setTime(new Date(timeInMillis));
        return today.get(Calendar.YEAR) == now.get(Calendar.YEAR) && (today.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)) == 0;
    }

    /**
     * 判断是否一周内
     */
    public static boolean isWithinLastWeek(long timeMillis){
        Calendar cal = Calendar.getInstance();
        Date now = new Date(System.currentTimeMillis());
        cal.setTime(now);
        cal.add(Calendar.DATE, -7);
        // Both bounds are exclusive: the time must be later than exactly seven days before now and
        // earlier than now, so future timestamps return false.
        return cal.getTime().getTime() < timeMillis && timeMillis < now.getTime();
    }

    /**
     * Formats a millisecond duration as clock text; zero, negative and full-day-or-longer values
     * all give "00:00". Example: 3723000 gives hour 1, minute 2, second 3, so "1:02:03", while
     * 125000 gives "02:05".
     */
    public static String formatDuration(int duration) {
        if (duration <= 0 || duration >= 86400000) {
            return "00:00";
        }
        int second = (duration / 1000) % 60;
        int minute = (duration / 1000 / 60) % 60;
        int hour = (duration / 1000 / 3600);
        if (hour > 0) {
            return String.format("%d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    // 返回日
    public static String formatDayOfMonth(long date) {
        Date d = new Date(date);
        String formatted = "";
        try {
            // The pattern yields a two-digit day followed by the Chinese day character, so the 5th
            // becomes "05" plus that character.
            SimpleDateFormat sdf = new SimpleDateFormat("dd日");
            formatted = sdf.format(d);
        } catch (Exception e) {
        }
        return formatted;
    }

    // 返回星期
    public static String getWeekdayLabel(long date) {
        Date d = new Date(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        String[] weekdays = { "日", "一", "二", "三", "四", "五", "六" };
        // Uses the same Sunday-first lookup as getChineseWeekday and prefixes the Chinese week
        // word.
        String weekDay = "周" + weekdays[cal.get(Calendar.DAY_OF_WEEK) - 1];
        return weekDay;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" text; failures come back as 0 through parseDateWithPattern.
     */
    public static long parseDateTime(String input) {
        String dateStr = "yyyy-MM-dd HH:mm:ss";

        return parseDateWithPattern(input, dateStr);
    }

    // 解析日期
    public static long parseDateWithPattern(String input, String pattern) {
        // Stays 0 when parsing fails, so a 0 result cannot be told apart from the epoch itself.
        long result = 0;
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            Date date = formatter.parse(input);
            result = date.getTime();
        } catch (ParseException e) {
        }
        return result;
    }

    /**
     * 格式化日期时间
     */
    public static String formatDateTime(long date) {
        Date d = new Date(date);
        String formatted = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatted = sdf.format(d);
        } catch (Exception e) {
        }
        return formatted;
    }

    /**
     * 格式化日期
     */
    public static String formatDate(long date, String pattern) {
        Date d = new Date(date);
        String formatted = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            formatted = sdf.format(d);
        } catch (Exception e) {
        }
        return formatted;
    }

    /**
     * Counts whole days from midnight of the given "yyyy-MM-dd" date to millis by integer
     * division, truncating toward zero; e.g. 36 hours after that midnight gives 1. If the date
     * fails to parse, the start is 0 and the result is the number of days since the epoch.
     */
    public static long getDaysSince(String date, long millis) {
        long beginDate = parseDateWithPattern(date, "yyyy-MM-dd");

        return (millis - beginDate) / (24 * 3600000);
    }

    /**
     * Whole hours from from to to, truncated, so 5400000 ms gives 1; a zero or negative span
     * returns 0.
     */
    public static int getHoursBetween(long from, long to) {
        long elapsed = to - from;

        if (elapsed > 0) {
            return (int) (elapsed / 3600000L);
        } else {
            return 0;
        }
    }

    /**
     * Whole days between the two times, truncated, with 0 for non-positive spans; e.g. 47 hours
     * gives 1. This is elapsed time, not a difference of calendar dates.
     */
    public static int getDaysBetween(long from, long to) {
        long elapsed = to - from;

        if (elapsed > 0) {
            return (int) (elapsed / 86400000L);
        } else {
            return 0;
        }
    }

    /**
     * 格式化时长
     * @param duration 毫秒
     * @return 文字时长, such as 2时7分钟, 7分钟
     */
    public static String formatDurationChinese(long duration){
        // Leftover seconds are dropped, and the minute part is appended for every non-negative
        // duration, so 3600000 gives "1时0分钟" and 7260000 gives "2时1分钟".
        long second = duration/1000;
        int hour = (int)((second)/3600);
        int minute = (int)((second%3600)/60);
        StringBuilder sb = new StringBuilder();
        if(hour > 0) {
            sb.append(hour).append("时");
        }
        if(minute > 0 || minute == 0) {
            sb.append(minute).append("分钟");
        }
        return sb.toString();
    }

    /**
     * Thresholds are measured from the current time: past times read as ended, under 90 minutes as
     * a minute count, later today as a clock time, under 48 hours as a fixed label, and later
     * times as the full date.
     */
    public static String getBroadcastHint(long timeMillis) {
        // Example: a time 30.4 minutes ahead is 1824000 ms, under 90 minutes, and Math.round gives
        // 30. A time 20 hours ahead that is still today shows its HH:mm clock time. One 20 hours
        // ahead that crosses midnight fails isSameDay and falls to the under-48-hours label.
        long minus = timeMillis - System.currentTimeMillis();

        if (minus < 0) {
            return "已结束";
        } else if (minus < 90 * 60 * 1000) {
            long broadcasting = Math.round(minus / (60.0f * 1000));
            return broadcasting + "分钟后播出";
        } else if (minus < 86400000L && isSameDay(timeMillis)) {
            return "今天" + formatWithPattern(timeMillis, "HH:mm") + "播出";
        } else if (minus < 172800000L) {
            return "明天后播出";
        } else {
            return formatWithPattern(timeMillis, "yyyy年MM月dd日") + "播出";
        }
    }

    /**
     * 返回给定日期的最晚时间（毫秒）
     */
    public static long getEndOfDayMillis(String dateTimeStr) {
        // Expects a "yyyy/MM/dd" date, appends the day's last second and parses the result; on
        // failure the returned value is the current time held in endOfDay.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date endOfDay = new Date();
        try {
            endOfDay = formatter.parse(dateTimeStr + " 23:59:59");
        } catch (ParseException e) {
        }
        return endOfDay.getTime();
    }

    /**
     * 返回给定日期的最晚时间（毫秒）
     */
    public static long getEndOfDayMillis(Date date) {
        // Formats the Date down to its day and reparses it with 23:59:59, so the argument's time
        // of day is discarded and the result has a zero millisecond part.
        SimpleDateFormat simpleDateTime = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date endOfDay = new Date();
        try {
            endOfDay = formatter.parse(simpleDateTime.format(date) + " 23:59:59");
        } catch (ParseException e) {
        }
        return endOfDay.getTime();
    }

    public static String formatDay(long date) {
        // Zero and negative timestamps count as unset and give an empty string; formatIsoDateTime,
        // formatTime, formatDateMinute and formatWithPattern use the same guard.
        if (date <= 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(new Date(date));
        return dateString;
    }

    public static String formatIsoDateTime(long date) {
        if (date <= 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dateString = formatter.format(new Date(date));
        return dateString;
    }

    public static String formatTime(long date) {
        if (date <= 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(new Date(date));
        return dateString;
    }

    public static String formatDateMinute(long date) {
        if (date <= 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(new Date(date));
        return dateString;
    }

    /**
     * getBroadcastHint relies on this for its clock-time and full-date texts; its timestamps are
     * positive there because the past case has already returned.
     */
    public static String formatWithPattern(long date, String pattern) {
        if (date <= 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        String dateString = formatter.format(new Date(date));
        return dateString;
    }

    /**
     * Reformats "yyyy-MM-dd'T'HH:mm:ss" text to its date part by reusing the same formatter with a
     * new pattern; text that does not parse is returned unchanged.
     */
    public static String formatIsoToDate(String iso) {
        if (TextUtils.isEmpty(iso)) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = formatter.parse(iso);
            formatter.applyPattern("yyyy-MM-dd");
            iso = formatter.format(date);
        } catch (ParseException e) {
        }
        return iso;
    }

    /**
     * Same flow as formatIsoToDate, but with dot-separated output.
     */
    public static String formatIsoToDotDate(String iso) {
        if (TextUtils.isEmpty(iso)) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = formatter.parse(iso);
            formatter.applyPattern("yyyy.MM.dd");
            iso = formatter.format(date);
        } catch (ParseException e) {
        }
        return iso;
    }

    /**
     * Same flow as formatIsoToDate, keeping the time with a space in place of the 'T'.
     */
    public static String formatIsoToDateTime(String iso) {
        if (TextUtils.isEmpty(iso)) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            Date date = formatter.parse(iso);
            formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
            iso = formatter.format(date);
        } catch (ParseException e) {
        }
        return iso;
    }

    /**
     * Strips leading zeros from the month and day of the "MM/dd" output, e.g. "03/05" becomes
     * "3/5" and "12/09" becomes "12/9". Unlike the other formatters, a timestamp of 0 is still
     * formatted.
     */
    public static String formatMonthDay(long date) {
        if (date < 0) {
            return "";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
        String dateString = formatter.format(new Date(date));
        String[] arr = dateString.split("/");
        StringBuffer buff = new StringBuffer();
        for (int index = 0; index < arr.length; index++) {
            String ele = arr[index];
            if (index == arr.length - 1) {
                if (ele.startsWith("0")) {
                    buff.append(ele.substring(1));
                } else {
                    buff.append(ele);
                }
            } else {
                if (ele.startsWith("0")) {
                    buff.append(ele.substring(1).concat("/"));
                } else {
                    buff.append(ele.concat("/"));
                }
            }
        }
        return buff.toString();
    }

    // 获取这个月的最后一天
    public static String getMonthEndDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // The day is reset to 1 before the year and month change, so a lenient Calendar sitting on
        // the 31st does not roll a shorter month into the next one.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // getActualMaximum gives 28 or 29 for February depending on leap year, and 30 or 31
        // otherwise. month is 1-based, so month 2 yields "yyyy/02/28" or "yyyy/02/29".
        int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        cal.set(Calendar.DAY_OF_MONTH, day);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String lastDay = formatter.format(cal.getTime());

        return lastDay;
    }

    /**
     * Returns -1 for empty or unparseable text, unlike the 0 returned by parseDateWithPattern.
     */
    public static long parseIsoDateTime(String input) {
        if (TextUtils.isEmpty(input)) {
            return -1;
        }
        String pattern = "yyyy-MM-dd'T'HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            return formatter.parse(input).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Counterpart of getEndOfDayMillis using 00:00:00; expects "yyyy/MM/dd" and returns the
     * current time when parsing fails.
     */
    public static long getStartOfDayMillis(String dateTimeStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date endOfDay = new Date();
        try {
            endOfDay = formatter.parse(dateTimeStr + " 00:00:00");
        } catch (ParseException e) {
        }
        return endOfDay.getTime();
    }

    /**
     * Truncates the Date to local midnight by formatting its day and parsing that back.
     */
    public static long getStartOfDayMillis(Date date) {
        SimpleDateFormat simpleDateTime = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date endOfDay = new Date();
        try {
            endOfDay = formatter.parse(simpleDateTime.format(date) + " 00:00:00");
        } catch (ParseException e) {
        }
        return endOfDay.getTime();
    }

    /**
     * Omits each zero part, so 3723000 gives "1时2分3秒", 60000 gives "1分" and anything under one
     * second gives an empty string.
     */
    public static String formatDurationHms(long duration) {
        long second = duration / 1000;
        int hour = (int) (second / 3600);
        int minute = (int) ((second % 3600) / 60);
        int sencond = (int) (second % 3600 % 60);
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("时");
        }
        if (minute > 0) {
            sb.append(minute).append("分");
        }
        if (sencond > 0) {
            sb.append(sencond).append("秒");
        }
        return sb.toString();
    }

    /**
     * 获取当天 23:00:00 时间戳
     */
    public static long getTodayLateTime(){
        Calendar calendar = Calendar.getInstance();
        // Hour, minute, second and millisecond are all set, so only today's date carries over from
        // the current time.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}
