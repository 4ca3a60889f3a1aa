package com.raldador.templatesdk.support;

/**
 * The colour themes ThemeColor resolves against.
 */
public final class ThemeMode {
    public static final int LIGHT = 0;
    public static final int DARK = 1;
    /** Follows the system's night mode. */
    public static final int AUTO = 2;
}
