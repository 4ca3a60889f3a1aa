/*
 * Gson adapter for longs that reads a JSON null as 0L rather than null, and writes a null Long as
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

public final class LongAdapter extends TypeAdapter<Long> {

    @NotNull
    public static final LongAdapter instance = new LongAdapter();

    @Override
    @NotNull
    public Long read(@NotNull JsonReader in) throws IOException {
        in.getClass();
        if (in.peek() == JsonToken.NULL) {
            // The null token is consumed so the reader moves past it, which gives 0L for
            // {"id":null}.
            in.nextNull();
            return 0L;
        } else {
            // nextLong reads 2.0 as 2 but throws NumberFormatException on 2.5 or on a value
            // outside the long range.
            return in.nextLong();
        }
    }

    @Override
    public void write(@NotNull JsonWriter out, @Nullable Long value) throws IOException {
        out.getClass();
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.longValue());
        }
    }
}
