// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.utils;

import com.hy.richmob.ms.core.bquery.DownloadListener;

/** Hands a download's events to a FileDownloader listener. */
public class DownloadListenerWrapper implements DownloadListener {
    public final FileDownloader.Listener callback;

    public DownloadListenerWrapper(FileDownloader.Listener callback) {
        this.callback = callback;
    }
}
