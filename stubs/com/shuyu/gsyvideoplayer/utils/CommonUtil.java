// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;

public class CommonUtil {
    /** Screen width in px. */
    public static int g(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int h(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Milliseconds as mm:ss, or h:mm:ss from an hour on. */
    public static String r(int millis) {
        int seconds = millis / 1000;
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }
}
