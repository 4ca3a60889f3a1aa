/*
 * Posts each progress report from the download worker to the thread whose Looper the Handler took
 * at construction.
 */
package com.allalix.fudao.common.download;

import android.os.Handler;

/**
 * @desc 回调在UI线程中执行
 **/

public class UIThreadDownloadingListener implements Downloader.OnDownloadingListener {

    private Downloader.OnDownloadingListener listener;
    private Handler handler = new Handler();

    public UIThreadDownloadingListener(Downloader.OnDownloadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(final long current, final long total) {
        // One message is queued for each chunk read, up to 2048 bytes each, so a large file posts
        // many updates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(current, total);
            }
        });
    }
}
