/*
 * Runnable that, when run, tells the download's FileDownloader.Listener that downloading has
 * started; a null listener or a null callback makes it do nothing.
 */
package com.hy.richmob.ms.core.utils;

import com.hy.richmob.ms.core.bquery.DownloadListener;
import com.hy.richmob.ms.core.safe.SafeRunnable;

public class DownloadStartTask extends SafeRunnable {

    public final DownloadListener listener;

    public DownloadStartTask(final DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void safeRun() {
        if (listener != null) {
            // Any non-null listener must be a DownloadListenerWrapper for this cast to succeed.
            FileDownloader.Listener callback = ((DownloadListenerWrapper) listener).callback;
            if (callback != null) {
                callback.onStartDownload();
            }
        }
    }

}
