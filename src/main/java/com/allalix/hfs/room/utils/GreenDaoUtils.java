/*
 * Converts a list of strings to and from a JSON string using a Gson TypeToken for List<String>.
 * Writing maps a null list, an empty list or any failure to ""; reading maps an empty string or
 * any failure to null.
 */
package com.allalix.hfs.room.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.allalix.networkmodule.utils.JsonUtils;

import java.lang.reflect.Type;
import java.util.List;

public class GreenDaoUtils {
    public static String toJson(List<String> objects) {
        // Null and empty lists give the same result, so a round trip through fromJson returns
        // null, not an empty list.
        if (objects == null || objects.size() <= 0) {
            return "";
        }
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        try {
            return JsonUtils.toJsonWithType(objects, listType);
        } catch (Exception e) {
            return "";
        }
    }

    public static List<String> fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        try {
            return (List<String>) JsonUtils.fromJson(jsonString, listType);
        } catch (Exception e) {
            return null;
        }
    }
}
