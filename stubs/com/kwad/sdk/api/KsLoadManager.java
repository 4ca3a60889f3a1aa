// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): members the code calls only. It starts, and it has no ad to serve: every load answers "no fill" through the listener.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {
    /** The SDK's "no ad" answer. */
    public static final int NO_FILL = 40003;
    public static final String NO_FILL_MESSAGE = "no ad";

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    /**
     * The scene is ignored and, in this stub, every load method calls onError before it returns;
     * the real SDK requests ads over the network and answers the listener later.
     */
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        listener.onError(NO_FILL, NO_FILL_MESSAGE);
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        listener.onError(NO_FILL, NO_FILL_MESSAGE);
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        listener.onError(NO_FILL, NO_FILL_MESSAGE);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        listener.onError(NO_FILL, NO_FILL_MESSAGE);
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        listener.onError(NO_FILL, NO_FILL_MESSAGE);
    }
}
