package cn.jiguang.jgssp.adapter.beizi.util;

import android.content.Context;

/**
 * BeiZi takes ad sizes in dp.
 */
public class DisplayUtil {

    /** The screen width in dp. */
    public static float getScreenWidth(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static int px2dp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
