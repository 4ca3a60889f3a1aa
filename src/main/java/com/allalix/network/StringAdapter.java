/*
 * Gson adapter for strings that reads a JSON null as an empty string rather than null, and writes
 * a null String as JSON null.
 */
package com.allalix.network;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StringAdapter extends TypeAdapter<String> {

    @NotNull
    public static final StringAdapter instance = new StringAdapter();

    @Override
    @NotNull
    public String read(@NotNull JsonReader in) throws IOException {
        // getClass() throws NullPointerException on a null reader before anything is read.
        in.getClass();
        if (in.peek() == JsonToken.NULL) {
            // The null token is consumed so the reader moves past it, which gives "" for
            // {"name":null}.
            in.nextNull();
            return "";
        } else {
            // nextString also returns numbers as their text, so 42 reads as "42", while a boolean
            // or an object throws IllegalStateException.
            String s = in.nextString();
            s.getClass();
            return s;
        }
    }

    @Override
    public void write(@NotNull JsonWriter out, @Nullable String value) throws IOException {
        out.getClass();
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
