/*
 * Stores three host-selection flags in the private config_pref preferences file, reached through
 * the application Context taken from the Kodein injector. Each read defaults to false when its key
 * was never written. Each write commits synchronously and returns whether the commit succeeded.
 * All flag methods are static synchronized, so reads and writes made through this class do not
 * interleave.
 */
package com.allalix.yxrequest;

import android.content.Context;
import android.content.SharedPreferences;

import com.allalix.di.KodeinJava;

public class ConfigUtils {
    public static final String PREF_NAME = "config_pref";

    public static final String HOST_RELEASE_KEY = "host_release";

    public static final String HOST_TI_KU_KEY = "host_ti_ku";

    public static final String HOST_PRE_RELEASE_KEY = "host_pre_release";

    public static final String USER_SNAPSHOT_PATH = "/v2/user-center/user-snapshot";

    public static SharedPreferences getPrefs() {
        // The Context is looked up on every call, so the injector must be able to supply one
        // before any flag is read or written.
        Context app = KodeinJava.instanceOf(Context.class);
        return app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized boolean isPreRelease() {
        return getPrefs().getBoolean(HOST_PRE_RELEASE_KEY, false);
    }

    public static synchronized boolean isRelease() {
        return getPrefs().getBoolean(HOST_RELEASE_KEY, false);
    }

    public static synchronized boolean isTiKu() {
        return getPrefs().getBoolean(HOST_TI_KU_KEY, false);
    }

    public static synchronized boolean setPreRelease(boolean preRelease) {
        // commit rather than apply: the call blocks until the value is written, and its result
        // reports success.
        return getPrefs().edit().putBoolean(HOST_PRE_RELEASE_KEY, preRelease).commit();
    }

    public static synchronized boolean setRelease(boolean release) {
        return getPrefs().edit().putBoolean(HOST_RELEASE_KEY, release).commit();
    }

    public static synchronized boolean setTiKu(boolean release) {
        return getPrefs().edit().putBoolean(HOST_TI_KU_KEY, release).commit();
    }
}
