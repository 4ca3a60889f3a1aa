package com.allalix.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Lists kept as one separated string. */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** The items joined by {@code separator}; "" for null or empty. */
    public static String join(Collection<?> items, String separator) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        return TextUtils.join(separator, items);
    }

    /** The parts of {@code text} between separators; empty for null or "". */
    public static List<String> split(String text, String separator) {
        if (TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(TextUtils.split(text, java.util.regex.Pattern.quote(separator))));
    }
}
