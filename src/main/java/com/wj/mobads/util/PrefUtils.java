/*
 * Reads and writes strings in one private SharedPreferences file. The file is looked up on each
 * call from the application that AdSdk holds. When no application is set, reads return null and
 * writes are dropped.
 */
package com.wj.mobads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wj.mobads.AdSdk;

/**
 * The SDK's own small key-value store; before AdSdk.init there is none, and reads give null.
 */
public final class PrefUtils {
    private static final String NAME = "wj_mobads";

    /**
     * The file is not cached, so the store starts working as soon as the application becomes
     * available.
     */
    private static SharedPreferences prefs() {
        Context context = AdSdk.getApplication();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        SharedPreferences prefs = prefs();
        // Null stands both for an absent key and for a store that is not available yet.
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() changes the in-memory copy at once, writes to disk in the background and
            // reports no result.
            prefs.edit().putString(key, value).apply();
        }
    }
}
