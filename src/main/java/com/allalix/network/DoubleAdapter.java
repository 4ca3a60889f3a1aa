/*
 * Gson adapter for doubles that reads a JSON null as 0.0 rather than null, and writes a null
 * Double as JSON null.
 */
package com.allalix.network;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DoubleAdapter extends TypeAdapter<Double> {

    @NotNull
    public static final DoubleAdapter instance = new DoubleAdapter();

    @Override
    public void write(@NotNull JsonWriter out, @Nullable Double value) throws IOException {
        // getClass() throws NullPointerException on a null writer before anything is written.
        out.getClass();
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.doubleValue());
        }
    }

    @Override
    @NotNull
    public Double read(@NotNull JsonReader in) throws IOException {
        in.getClass();
        if (in.peek() == JsonToken.NULL) {
            // The null token is consumed so the reader moves past it; for example {"price":null}
            // reads as 0.0.
            in.nextNull();
            return 0.0D;
        } else {
            // nextDouble also parses a quoted number, so "2.5" reads as 2.5.
            return in.nextDouble();
        }
    }
}
