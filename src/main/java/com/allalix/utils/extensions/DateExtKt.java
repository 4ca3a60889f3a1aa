/*
 * Formats epoch-millisecond times as strings and parses strings back to epoch milliseconds, using
 * SimpleDateFormat patterns and an ISO-like UTC form. In each *Default variant, bit 1 of the mask
 * swaps in a default pattern and then delegates to the plain method. A parse failure is printed
 * and returned as 0, and formatting turns non-positive times into "", so 0 stands for "no date" in
 * both directions.
 */
package com.allalix.utils.extensions;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class DateExtKt {
    @NotNull
    public static final ThreadLocal<SimpleDateFormat> threadLocalFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        @SuppressLint("SimpleDateFormat")
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat();
        }
    };

    public static String formatDateDefault(long time, String pattern, int mask, Object handler) {
        // When bit 1 is set the caller's pattern is ignored: mask 1 with pattern "yyyy" still
        // formats as "yyyy-MM-dd HH:mm". handler is never read.
        if ((mask & 1) != 0) {
            pattern = "yyyy-MM-dd HH:mm";
        }

        return formatDate(time, pattern);
    }

    @SuppressLint("SimpleDateFormat")
    @NotNull
    public static final String formatDate(long time, @NotNull String pattern) {
        // A time of 0 or less gives "" rather than a 1970 date. Formatting uses the default time
        // zone and locale.
        return time <= 0L ? "" : (new SimpleDateFormat(pattern)).format(new Date(time));
    }

    public static long parseDateDefault(String text, String pattern, int mask, Object handler) {
        if ((mask & 1) != 0) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }

        return parseDate(text, pattern);
    }

    @SuppressLint("SimpleDateFormat")
    public static final long parseDate(@NotNull String text, @NotNull String pattern) {
        DateFormat df = new SimpleDateFormat(pattern);
        long result;
        try {
            // parse throws ParseException when the text does not match the pattern, and that case
            // returns 0.
            result = df.parse(text).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            result = 0L;
        }

        return result;
    }

    @SuppressLint("SimpleDateFormat")
    public static final long parseUtcDate(@NotNull String text) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
        long result;
        try {
            // The case-sensitive replace turns a trailing Z, as in "...:00.000Z", into "...:00.000
            // UTC" to fit the space-separated zone at the end of the pattern. Text without the
            // ".SSS" milliseconds fails to parse and yields 0.
            result = df.parse(StringsKt.replace(text, "Z", " UTC", false)).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            result = 0L;
        }

        return result;
    }
}
