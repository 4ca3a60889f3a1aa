/*
 * Logs each HTTP request and response passing through an OkHttp client to logcat at debug level.
 * The level chooses how much: NONE passes the call straight on, BASIC logs the request line and
 * the response code, URL and time, HEADERS adds every header, and BODY adds both bodies read as
 * UTF-8.
 */
package com.allalix.commonlog;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Writes the log upload requests and answers to logcat, as much as the level asks for.
 */
public class YxHttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "YxHttpLogging";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private volatile Level level = Level.NONE;

    public YxHttpLoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once so one call is logged at a single level even if setLevel runs meanwhile.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        // Relies on the enum order: HEADERS and BODY both include headers.
        if (level.compareTo(Level.HEADERS) >= 0) {
            logHeaders(request.headers());
        }
        RequestBody body = request.body();
        if (level == Level.BODY && body != null) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            Log.d(TAG, buffer.readString(UTF8));
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Integer division to milliseconds, e.g. 2,499,999 ns gives 2 ms.
        long tookMs = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            logHeaders(response.headers());
        }
        if (level == Level.BODY && response.body() != null) {
            // peekBody copies the body, so the caller can still read the response; Long.MAX_VALUE
            // puts no cap on the copy.
            Log.d(TAG, response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    private void logHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            Log.d(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }
}
