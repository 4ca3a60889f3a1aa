/*
 * Wraps another RequestBody and reports upload progress by counting the bytes that pass through a
 * forwarding sink on their way out. Content type and length come straight from the wrapped body.
 * Only writeTo behaves differently, and only when a listener is set.
 */
package com.allalix.okhttp;

import com.allalix.okhttp.listener.OnProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Sends a request body and tells the listener (when there is one) how many bytes have gone out.
 */
public class UploadFileRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final OnProgressListener listener;

    public UploadFileRequestBody(RequestBody requestBody, OnProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (listener == null) {
            requestBody.writeTo(sink);
            return;
        }
        // The total is read once before writing starts and goes unchanged into every callback, so
        // it is -1 whenever the wrapped body does not know its length.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The count adds up across write calls. For example, a 20000-byte body written in
                // chunks of 8192, 8192 and 3616 reports 8192/20000, then 16384/20000, then
                // 20000/20000.
                written += byteCount;
                listener.onProgress(written, total);
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        requestBody.writeTo(buffered);
        // The buffered sink holds bytes until its buffer fills. Without this flush the tail of the
        // body would not reach the real sink, and the last progress call would never happen.
        buffered.flush();
    }
}
