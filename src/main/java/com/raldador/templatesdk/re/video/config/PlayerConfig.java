package com.raldador.templatesdk.re.video.config;

/**
 * Player-wide settings.
 */
public final class PlayerConfig {
    /** Whether videos start by themselves once ready; RenderSDK turns this off and plays on view. */
    private static boolean defaultEnabled = true;

    public static void setDefaultEnabled(boolean enabled) {
        defaultEnabled = enabled;
    }

    public static boolean isDefaultEnabled() {
        return defaultEnabled;
    }
}
