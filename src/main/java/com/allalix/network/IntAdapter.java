/*
 * Gson adapter for ints that reads a JSON null as 0 rather than null, and writes a null Integer as
 * JSON null.
 */
package com.allalix.network;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntAdapter extends TypeAdapter<Integer> {

    @NotNull
    public static final IntAdapter instance = new IntAdapter();

    @Override
    @NotNull
    public Integer read(@NotNull JsonReader in) throws IOException {
        // getClass() throws NullPointerException on a null reader before anything is read.
        in.getClass();
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0;
        } else {
            // nextInt accepts a whole-valued double or a quoted number, so 2.0 reads as 2 and "7"
            // as 7, while 2.5 throws NumberFormatException.
            return in.nextInt();
        }
    }

    @Override
    public void write(@NotNull JsonWriter out, @Nullable Integer value) throws IOException {
        out.getClass();
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
