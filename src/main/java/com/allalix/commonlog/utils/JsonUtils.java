/*
 * Wraps one shared Gson configured with a date format, explicit nulls on output and a custom
 * String adapter. fromJson turns parse errors into null, and the convert methods map objects
 * between types by serializing to JSON and parsing the result back.
 */
package com.allalix.commonlog.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json 工具类
 */
@SuppressWarnings("ALL")
public class JsonUtils {


    /**
     * Gson instances are thread-safe, so this one can be shared by all callers.
     */
    public static final Gson gson;

    static {
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd")
                .serializeNulls()
                .registerTypeAdapter(String.class, new StringConverter())
                .create();
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }

    /**
     * 泛型反向生成解析错误
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            e.getMessage();
        }
        return null;
    }

    /**
     * Returns null rather than an empty list for null or empty input. Elements whose conversion
     * fails are dropped, so the result can be shorter than the input.
     */
    public static <A, B> List<B> convertList(List<A> listA, Class<B> clazzB) {
        if (listA != null && listA.size() > 0) {
            List<B> listB = new ArrayList<>();
            for (int i = 0; i < listA.size(); i++) {
                B b = convertObject(listA.get(i), clazzB);
                if (b != null)
                    listB.add(b);
            }
            return listB;
        }
        return null;
    }

    /**
     * Fields are matched by their JSON names, so B gets the values of the fields A has under the
     * same names; any exception gives null.
     */
    public static <A, B> B convertObject(A a, Class<B> clazzB) {
        try {
            String json = gson.toJson(a);
            return gson.fromJson(json, clazzB);
        } catch (Exception e) {
            return null;
        }
    }

}
