package com.allalix.utils;

import android.os.Build;

/**
 * Platform API level checks.
 */
public class APIUtils {

    /**
     * The MediaStore image picker (ACTION_PICK on EXTERNAL_CONTENT_URI) is used from KitKat on;
     * older systems fall back to ACTION_GET_CONTENT.
     */
    public static boolean supportsMediaPick() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
