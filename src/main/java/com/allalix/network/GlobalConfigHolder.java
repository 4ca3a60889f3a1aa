/*
 * Holds process-wide network settings, namely the Application and two flags, in static fields.
 * Every instance's getters and setters share these fields.
 */
package com.allalix.network;

import android.app.Application;

import org.jetbrains.annotations.Nullable;

public final class GlobalConfigHolder {

    @Nullable
    public static Application application;

    public static boolean initialized;

    /**
     * Logger copies this into its enabled flag once, when its class initializes.
     * SwitchEnvironmentInterceptor reads it on every request.
     */
    public static boolean debugMode;

    public static final GlobalConfigHolder instance = new GlobalConfigHolder();

    @Nullable
    public final Application getApplication() {
        return application;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final boolean isDebugMode() {
        return debugMode;
    }

    public final void setApplication(@Nullable Application application) {
        GlobalConfigHolder.application = application;
    }

    public final void setDebugMode(boolean debugMode) {
        GlobalConfigHolder.debugMode = debugMode;
    }

    public final void setInitialized(boolean initialized) {
        GlobalConfigHolder.initialized = initialized;
    }
}
