/*
 * Gson type adapter factory that reads and writes enums through a name map built once per enum
 * class. The factory returns an adapter only for real enum types, and each adapter maps every
 * constant both ways by its @SerializedName value or, without one, by its constant name. Reading
 * is forgiving: JSON null gives null, and a name with no match gives the enum's first declared
 * constant.
 */
package com.allalix.hfs.fudao.datasource.net.core;

import androidx.collection.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class EnumHandler {
    public static final TypeAdapterFactory ENUM_ADAPTER_FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            // Returning null lets Gson try its other factories for non-enum types; Enum itself is
            // excluded because it has no constants to map.
            if (!Enum.class.isAssignableFrom(rawType) || rawType == Enum.class) {
                return null;
            }
            // A constant with its own body is an anonymous subclass whose isEnum() is false, so
            // its superclass gives the enum class that owns the constants.
            final Class enumClazz = rawType.isEnum() ? rawType : rawType.getSuperclass();
            return (TypeAdapter<T>) new EnumTypeAdapter(enumClazz);
        }
    };

    private static final class EnumTypeAdapter<T extends Enum<T>> extends TypeAdapter<T> {

        /**
         * Alternate names exist only in this map, so they are accepted on read but never written;
         * a later put with the same key replaces the earlier constant.
         */
        private final ArrayMap<String, T> nameToValue = new ArrayMap<>();
        private final ArrayMap<T, String> valueToName = new ArrayMap<>();
        /**
         * Stays null for an enum with no constants, in which case an unknown name reads as null.
         */
        private T defaultValue = null;

        public EnumTypeAdapter(Class<T> classOfT) {
            try {
                for (T constant : classOfT.getEnumConstants()) {
                    String name = constant.name();
                    // Enum constants are public static fields named by name(), so this lookup is
                    // not expected to fail.
                    SerializedName annotation = classOfT.getField(name).getAnnotation(SerializedName.class);
                    if (annotation != null) {
                        name = annotation.value();
                        String[] alternate = annotation.alternate();
                        for (String alternateName : alternate) {
                            nameToValue.put(alternateName, constant);
                        }
                    }
                    // Only the first constant in declaration order is kept. For example, with
                    // constants RED and BLUE, an unknown string reads as RED.
                    if (defaultValue == null) {
                        defaultValue = constant;
                    }
                    nameToValue.put(name, constant);
                    valueToName.put(constant, name);
                }
            } catch (NoSuchFieldException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public T read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // unknown names fall back to the first constant
            T value = nameToValue.get(in.nextString());
            return value == null ? defaultValue : value;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // Writes JSON null for a null value; every constant has an entry, so other values
            // write their mapped name.
            out.value(value == null ? null : valueToName.get(value));
        }
    }

}
