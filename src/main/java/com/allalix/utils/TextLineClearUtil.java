package com.allalix.utils;

import java.lang.reflect.Field;

/**
 * android.text.TextLine keeps a small static cache of recycled lines; a cached line can still hold
 * the spans (and through them a view or context) of the last text it measured. {@link #clear()}
 * empties that cache so a finished page can be collected.
 */
public final class TextLineClearUtil {

    private TextLineClearUtil() {
    }

    public static void clear() {
        try {
            Class<?> textLine = Class.forName("android.text.TextLine");
            Field cachedField = textLine.getDeclaredField("sCached");
            cachedField.setAccessible(true);
            Object[] cached = (Object[]) cachedField.get(null);
            if (cached == null) {
                return;
            }
            synchronized (cached) {
                for (int i = 0; i < cached.length; i++) {
                    cached[i] = null;
                }
            }
        } catch (Exception ignored) {
            // the platform keeps no such cache (or hides it): nothing to clear
        }
    }
}
