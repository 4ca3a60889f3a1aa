package com.raldador.templatesdk.support;

import com.raldador.templatesdk.ad.api.RenderSDK;

/**
 * Maps RenderSDK's ad channel modes onto theme modes.
 */
public final class AdMode {

    /**
     * MODE_DEFAULT is light, MODE_ALTERNATE dark and MODE_FULL follows the system; any other
     * value is light.
     */
    public static int of(int mode) {
        switch (mode) {
            case RenderSDK.MODE_ALTERNATE:
                return ThemeMode.DARK;
            case RenderSDK.MODE_FULL:
                return ThemeMode.AUTO;
            default:
                return ThemeMode.LIGHT;
        }
    }
}
