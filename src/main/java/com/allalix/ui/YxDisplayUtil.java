package com.allalix.ui;

import android.content.Context;

/** dp to pixel conversion for this screen. */
public final class YxDisplayUtil {

    private YxDisplayUtil() {
    }

    /** Whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
