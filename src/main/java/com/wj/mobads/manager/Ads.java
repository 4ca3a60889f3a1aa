/*
 * Static entry points that write the debug flag and options into the AdManager singleton, plus a
 * process-wide flag for catching inner exceptions.
 */
package com.wj.mobads.manager;

import com.wj.mobads.manager.model.AdSdkOptions;

public final class Ads {

    /**
     * Defaults to true until setShouldCatchException changes it.
     */
    public static boolean shouldCatchException = true;

    public static boolean isShouldCatchException() {
        return shouldCatchException;
    }

    /**
     * Sets the debug flag and the SDK options.
     */
    public static void setDebug(boolean debug, AdSdkOptions options) {
        // Both writes go to the same singleton, so each call replaces both values.
        AdManager.getInstance().debug = debug;
        AdManager.getInstance().config = options;
    }

    /**
     * should catch inner exception
     */
    public static void setShouldCatchException(boolean shouldCatchException) {
        Ads.shouldCatchException = shouldCatchException;
    }
}
