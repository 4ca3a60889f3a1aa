/*
 * Parses a response body into T with a Gson TypeAdapter. When an OnGsonErrorListener is set, a
 * parse failure is reported along with the raw body text and then rethrown.
 */
package com.allalix.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import kotlin.io.TextStreamsKt;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Converter;

public final class YxGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public final Gson gson;

    public final TypeAdapter<T> adapter;

    public final OnGsonErrorListener errorListener;

    @Override
    @Nullable
    public T convert(@NotNull ResponseBody value) throws IOException {
        value.getClass();
        // With a listener, the whole body is first read into a string, since a ResponseBody can be
        // consumed only once and the text is needed for the report. Without one, the body is
        // streamed.
        String text = errorListener != null ? value.string() : null;
        JsonReader jsonReader = gson.newJsonReader(text != null ? new StringReader(text) : value.charStream());
        try {
            return adapter.read(jsonReader);
        } catch (Exception e) {
            if (errorListener == null) {
                throw e;
            }
            // Rereads the saved text. text is non-null here because this branch runs only when a
            // listener is set.
            Reader charStream = new StringReader(text);
            charStream.getClass();
            String body = TextStreamsKt.readText(charStream);
            errorListener.onResponseError(body, e);
            // The error is rethrown after reporting, so the call still fails, unlike the request
            // converter, which returns null.
            throw e;
        } finally {
            // Runs on success and failure alike, closing the body.
            value.close();
        }
    }

    public YxGsonResponseBodyConverter(@NotNull Gson gson, @NotNull TypeAdapter<T> adapter, @Nullable OnGsonErrorListener errorListener) {
        gson.getClass();
        adapter.getClass();
        this.gson = gson;
        this.adapter = adapter;
        this.errorListener = errorListener;
    }
}
