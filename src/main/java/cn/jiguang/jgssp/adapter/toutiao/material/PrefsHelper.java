/*
 * Reads and writes ints in the app's private SharedPreferences file, which is named after the
 * package; a missing key reads as 0 unless another default is passed.
 */
package cn.jiguang.jgssp.adapter.toutiao.material;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String key, int value) {
        // apply writes to disk asynchronously but updates memory at once, so a later load in the
        // same process sees the value.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int loadInt(Context context, String key) {
        return loadIntWithDefault(context, key, 0);
    }

    public static int loadIntWithDefault(Context context, String key, int defaultValue) {
        return getPrefs(context).getInt(key, defaultValue);
    }

}
