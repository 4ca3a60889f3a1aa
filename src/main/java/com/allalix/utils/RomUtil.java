package com.allalix.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which vendor ROM the device runs. Before Android 6.0 some ROMs gate overlay (floating) windows behind their own
 * permission screens, so a feature drawing over other screens checks the permission itself there.
 */
public final class RomUtil {

    private RomUtil() {
    }

    /**
     * MIUI (Xiaomi), recognised by its version system property.
     */
    public static boolean isOverlayRestrictedRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * Flyme (Meizu), recognised by its build display name or the maker.
     */
    public static boolean isFloatWindowRestrictedRom() {
        String display = Build.DISPLAY;
        return (display != null && display.toLowerCase(Locale.ROOT).contains("flyme"))
                || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * A system property read through the hidden android.os.SystemProperties; null when it cannot be read.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
