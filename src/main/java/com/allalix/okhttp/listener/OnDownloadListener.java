/*
 * Callback contract for a download: start, an error code, a list of URLs, data chunks with their
 * valid length, and completion.
 */
package com.allalix.okhttp.listener;

import java.util.List;

/**
 * 下载结果回调
 */
public interface OnDownloadListener {

    boolean onStart();

    boolean onErrorCode(int code);

    boolean onUrlList(List<String> urlList);

    boolean onDataChunk(byte[] buffer, int bufferSize);

    void onComplete();
}
