package com.allalix.live.gensee.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The live pages' small helpers: the screen width their video headers are sized by, and the
 * "ends in" text of a course's off-shelf count-down.
 */
public class Utils {

    /**
     * Gives the whole screen to the page again (the bars hide until swiped in), as the live room keeps it.
     */
    public static void fullScreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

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
