/*
 * JSON helpers around one shared Gson that writes dates as yyyy-MM-dd, keeps null fields and
 * routes String values through StringConverter. The parsing and conversion methods return null
 * instead of throwing, and objects change type by being serialized to JSON and parsed back.
 */
package com.allalix.networkmodule.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public static final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .serializeNulls()
            .registerTypeAdapter(String.class, new StringConverter())
            .create();

    /**
     * Any parse failure, such as malformed JSON or a type mismatch, returns null, so callers
     * cannot tell it apart from a JSON null.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null rather than an empty list for null or empty input; elements that fail to
     * convert are dropped, e.g. three inputs with one failure give a two-element list.
     */
    public static <A, B> List<B> convertList(List<A> listModelA, Class<B> bClass) {
        if (listModelA == null || listModelA.size() <= 0) {
            return null;
        }
        List<B> resultB = new ArrayList<B>();
        B b;
        for (int i = 0; i < listModelA.size(); i++) {
            b = convert(listModelA.get(i), bClass);
            if (b != null) {
                resultB.add(b);
            }
        }
        return resultB;
    }


    /**
     * 通过json将A对象转换为B类型，失败时返回null
     */
    public static <A, B> B convert(A modelA, Class<B> bClass) {
        try {
            // Fields are matched by their JSON names, so B receives values only for names it
            // shares with A; its other fields are left unset by the parse.
            return gson.fromJson(gson.toJson(modelA), bClass);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson3(Object object) {
        return gson.toJson(object);
    }

    public static String toJsonWithType(Object object, Type type) {
        return gson.toJson(object, type);
    }

    /**
     * Builds a fresh Gson on each call without serializeNulls, so unlike toJson3 it leaves null
     * fields out of the output.
     */
    public static String toJsonSkippingFields(Object object) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd")
                .setExclusionStrategies(new ExclusionStrategy() {
                    //跳过声明类型为空的字段
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {

                        try {
                            // A field is skipped only when Gson reports no declared type; an
                            // exception during the check keeps the field.
                            if (f.getDeclaredType() == null) {
                                return true;
                            }

                            return false;
                        } catch (Exception e) {
                            return false;
                        }
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                })
                .setDateFormat("yyyy-MM-dd")
                .registerTypeAdapter(String.class, new StringConverter())
                .create();
        return gson.toJson(object);
    }


}
