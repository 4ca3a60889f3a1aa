/*
 * Turns a request object into a UTF-8 JSON body with a Gson TypeAdapter. When an
 * OnGsonErrorListener is set, serialization failures are reported to it and yield null instead of
 * an exception.
 */
package com.allalix.network;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Converter;

public final class YxGsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public final MediaType mediaType;

    public final Charset charset;

    public final Gson gson;

    public final TypeAdapter<T> adapter;

    public final OnGsonErrorListener errorListener;

    @Override
    @Nullable
    public RequestBody convert(T input) throws IOException {
        // JSON is written into an in-memory okio Buffer through a UTF-8 writer, then copied out as
        // bytes.
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), charset);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);

        try {
            adapter.write(jsonWriter, input);
            // Closing the JsonWriter flushes the OutputStreamWriter into the buffer. Reading the
            // buffer before this could miss characters still held in the writer.
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        } catch (Exception e) {
            // Without a listener the exception propagates to the caller. With one, the exception
            // is reported and the body returned is null.
            if (errorListener == null) {
                throw e;
            }
            errorListener.onRequestError(e);
            return null;
        }
    }

    public YxGsonRequestBodyConverter(@NotNull Gson gson, @NotNull TypeAdapter<T> adapter, @Nullable OnGsonErrorListener errorListener) {
        gson.getClass();
        adapter.getClass();
        this.gson = gson;
        this.adapter = adapter;
        this.errorListener = errorListener;
        // Media type and charset are fixed here, so every body is sent as application/json in
        // UTF-8.
        this.mediaType = MediaType.parse("application/json; charset=UTF-8");
        this.charset = Charset.forName("UTF-8");
    }

}
