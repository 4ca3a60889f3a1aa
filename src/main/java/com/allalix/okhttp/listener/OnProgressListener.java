package com.allalix.okhttp.listener;

/**
 * Download progress: bytes written so far and the body's length (-1 when unknown).
 */
public interface OnProgressListener {
    void onProgress(long bytesRead, long contentLength);
}
