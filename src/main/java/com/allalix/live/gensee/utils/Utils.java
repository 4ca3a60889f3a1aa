package com.allalix.live.gensee.utils;

import android.content.Context;

/**
 * The live pages' small helpers: the screen width their video headers are sized by, and the
 * "ends in" text of a course's off-shelf count-down.
 */
public class Utils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The time left before a course leaves the shelf as "N天N小时" (whole hours, at least one
     * minute shown as "N分钟"), or null when it is not counting down.
     */
    public static String formatCountDown(long millis) {
        if (millis <= 0) {
            return null;
        }
        long minutes = millis / (60 * 1000);
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时";
        }
        return Math.max(minutes, 1) + "分钟";
    }

    /**
     * The count-down put into a format with one %s (for example "距离停售还剩%s").
     */
    public static String formatCountDown(long millis, String format) {
        String left = formatCountDown(millis);
        return left == null ? "" : String.format(format, left);
    }
}
