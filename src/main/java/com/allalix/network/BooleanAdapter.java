/*
 * Gson adapter for booleans that reads a JSON null as false rather than null, and writes a null
 * Boolean as JSON null.
 */
package com.allalix.network;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BooleanAdapter extends TypeAdapter<Boolean> {

    @NotNull
    public static final BooleanAdapter instance = new BooleanAdapter();

    @Override
    @NotNull
    public Boolean read(@NotNull JsonReader in) throws IOException {
        // getClass() throws NullPointerException on a null reader before anything is read.
        in.getClass();
        if (in.peek() == JsonToken.NULL) {
            // The null token must be consumed, or the reader would stay on it; for example
            // {"ok":null} reads as false.
            in.nextNull();
            return false;
        } else {
            // nextBoolean accepts only the true and false literals, so a quoted "true" or a number
            // throws IllegalStateException.
            return in.nextBoolean();
        }
    }

    @Override
    public void write(@NotNull JsonWriter out, @Nullable Boolean value) throws IOException {
        out.getClass();
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.booleanValue());
        }
    }
}
