/*
 * Wraps a Downloader.Callback so both results are posted to the Handler's thread instead of
 * running on the download worker.
 */
package com.allalix.fudao.common.download;

import android.os.Handler;

import com.allalix.fudao.common.exception.BaseException;

/**
 * @desc 回调在UI线程中执行
 **/

public class UIThreadDownloadCallback implements Downloader.Callback {

    private Downloader.Callback callback;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so it
     * must be built on the UI thread. On a thread without a Looper the constructor throws.
     */
    private Handler handler = new Handler();

    public UIThreadDownloadCallback(Downloader.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String path) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(path);
            }
        });
    }

    @Override
    public void onError(final BaseException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
