// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class FullScreenVideoAd {
    private final FullScreenVideoAdListener listener;

    public FullScreenVideoAd(Context context, String adPlaceId, FullScreenVideoAdListener listener, boolean useSurfaceView) {
        this.listener = listener;
    }

    public void load() {
        BDNoFill.answer(() -> listener.onAdFailed(BDNoFill.MESSAGE));
    }

    public boolean isReady() {
        return false;
    }

    public String getECPMLevel() {
        return "";
    }

    public void show() {
    }

    public interface FullScreenVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdLoaded();

        void onAdFailed(String message);

        void onAdSkip(float playScale);
    }
}
