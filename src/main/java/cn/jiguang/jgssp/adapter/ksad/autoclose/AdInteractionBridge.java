package cn.jiguang.jgssp.adapter.ksad.autoclose;

import android.app.Activity;

import com.kwad.sdk.api.KsInterstitialAd;

/**
 * What a screen that a Kuaishou interstitial is shown over does with the ad's events: a show or a click goes on to
 * the callback, the ad's closing closes the screen, and the screen's closing closes the ad for the callback, once.
 */
public class AdInteractionBridge implements KsInterstitialAd.AdInteractionListener {
    private final Activity screen;
    private AdInteractionCallback callback;

    public AdInteractionBridge(Activity screen, AdInteractionCallback callback) {
        this.screen = screen;
        this.callback = callback;
    }

    @Override
    public void onAdClicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        screen.finish();
    }

    @Override
    public void onAdShow() {
        if (callback != null) {
            callback.onAdShow();
        }
    }

    @Override
    public void onPageDismiss() {
        screen.finish();
    }

    @Override
    public void onSkippedAd() {
    }

    @Override
    public void onVideoPlayStart() {
    }

    @Override
    public void onVideoPlayEnd() {
    }

    @Override
    public void onVideoPlayError(int code, int extra) {
    }

    /** The screen is gone: the ad is closed for the callback, once. */
    public void screenClosed() {
        if (callback != null) {
            AdInteractionCallback closed = callback;
            callback = null;
            closed.onAdClosed();
        }
    }
}
