/*
 * Stand-in for the desugar runtime's ThrowableExtension (a build-tool class the Android desugarer puts into an APK;
 * not served by a registry): prints the throwable's stack trace as the platform does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
