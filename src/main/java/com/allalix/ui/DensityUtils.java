package com.allalix.ui;

import android.content.Context;

/** dp to pixel conversion for this screen. */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** Whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
