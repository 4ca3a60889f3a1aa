// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.core.utils;

import com.hy.richmob.ms.core.timeout.TimeoutWrapper;

/** Downloads a file into the SDK's cache: the stand-in reaches no network, so every download fails. */
public class FileDownloader {
    public interface Listener {
        void onStartDownload();
    }

    public interface DownloadCallback extends Listener {
        void onError(int errorCode, String errorMessage);

        void onComplete(String url, Object result, boolean exist);
    }

    public static void download(String url, long cacheTime, boolean cache, TimeoutWrapper<? extends DownloadCallback> callback) {
        SdkHandler.runOnMainThread(() -> callback.listener.onError(-1, "no network: " + url));
    }
}
