package com.wj.mobads.manager.utils;

import android.content.Context;

/**
 * Screen sizes for ad views.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    /** The screen's width in pixels. */
    public static int getScreenWidthC(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
