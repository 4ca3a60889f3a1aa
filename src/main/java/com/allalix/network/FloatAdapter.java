/*
 * Gson adapter for floats that reads a JSON null as 0.0f rather than null, and writes a null Float
 * as JSON null.
 */
package com.allalix.network;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FloatAdapter extends TypeAdapter<Float> {

    @NotNull
    public static final FloatAdapter instance = new FloatAdapter();

    @Override
    public void write(@NotNull JsonWriter out, @Nullable Float value) throws IOException {
        out.getClass();
        if (value == null) {
            out.nullValue();
        } else {
            // Passes the Float to JsonWriter's Number overload, which prints its own text, so 0.1f
            // is written as 0.1.
            out.value(value);
        }
    }

    @Override
    @NotNull
    public Float read(@NotNull JsonReader in) throws IOException {
        in.getClass();
        if (in.peek() == JsonToken.NULL) {
            // The null token is consumed so the reader moves past it, which gives 0.0f for
            // {"rate":null}.
            in.nextNull();
            return 0.0F;
        } else {
            // The value is read as a double and narrowed, so 0.1 becomes the nearest float and
            // anything past the float range becomes infinity.
            return (float) in.nextDouble();
        }
    }
}
