/*
 * Reads and writes single values in one private SharedPreferences file named by PREFERENCES_NAME.
 * Each write opens its own editor and commits synchronously, so every put or remove is stored
 * before it returns.
 */
package com.allalix.fudaoutil.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {

    private static final String PREFERENCES_NAME = "defaultsharepreference";
    private Context context;
    private SharedPreferences preferences;

    public PreferencesUtil(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    /**
     * Defaults of false, -1 and "" cannot be told apart from stored values equal to them, so
     * hasKey is needed to check presence.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, -1);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }
}
