package com.raldador.templatesdk.re.video.config;

import android.content.Context;

/**
 * Holds the application context the player works with.
 */
public final class PlayerLibrary {
    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }
}
