package com.raldador.templatesdk.ad.api;

/**
 * Each load reports through its own listener, either onAdLoaded with the ad or onError with a code
 * and message. RenderSDK.createAdLoader returns a new loader on every call.
 */
public interface TemplateAdLoader {

    /**
     * callback load,include success or failure
     *
     * @param card data card
     * @param loadListener callback listener
     */
    void loadSplash(NativeAdData card, SplashAdListener loadListener);

    /**
     * callback load,include success or failure
     *
     * @param card data card
     * @param loadListener callback listener
     */
    void loadInterstitial(NativeAdData card, InterstitialAd.Template template, InterstitialAdListener loadListener);

    /**
     * callback load,include success or failure
     *
     * @param type data card
     * @param loadlistener callback listener
     */
    void loadReward(NativeAdData type, RewardAdListener loadlistener);

    /**
     * callback load,include success or failure
     *
     * @param type data card
     * @param loadlistener callback listener
     */
    void loadExpressView(NativeAdData type, ExpressViewAdListener loadlistener);

    /**
     * Each ad kind has its own listener type, so onAdLoaded hands back the matching ad interface.
     */
    interface SplashAdListener {
        void onAdLoaded(SplashAd ad);

        /**
         * @param code error code
         * @param message error message
         */
        void onError(int code, String message);
    }

    /**
     * Only the interstitial load also takes an InterstitialAd.Template alongside the data card.
     */
    interface InterstitialAdListener {
        void onAdLoaded(InterstitialAd ad);

        /**
         * @param code error code
         * @param message error message
         */
        void onError(int code, String message);
    }

    interface RewardAdListener {
        void onAdLoaded(RewardAd ad);

        /**
         * @param code error code
         * @param message error message
         */
        void onError(int code, String message);
    }

    interface ExpressViewAdListener {
        void onAdLoaded(ExpressViewAd ad);

        /**
         * @param code error code
         * @param message error message
         */
        void onError(int code, String message);
    }
}
