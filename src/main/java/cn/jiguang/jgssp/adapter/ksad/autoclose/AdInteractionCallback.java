package cn.jiguang.jgssp.adapter.ksad.autoclose;

/**
 * What an interstitial shown in one of the plug-in's own activities reports back to its loader.
 */
public interface AdInteractionCallback {
    void onAdClicked();

    void onAdClosed();

    void onAdShow();
}
