/*
 * Lazily creates one shared theme-mode holder, starting at LIGHT, which ThemeColor.resolve reads.
 */
package com.raldador.templatesdk.support;

public final class ThemeManager {
    public static ThemeManager instance;
    public int mode = ThemeMode.LIGHT;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }
}
