package cn.jiguang.jgssp.adapter.ksad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jiguang.jgssp.adapter.ksad.autoclose.AdInteractionBridge;
import cn.jiguang.jgssp.adapter.ksad.autoclose.AdInteractionCallback;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * A screen of its own that a Kuaishou interstitial is shown over, for callers whose context is
 * no activity; it closes with the ad.
 */
public class InterstitialActivity extends Activity {
    /** The ad and its callback are handed over through these, since neither fits an intent. */
    private static KsInterstitialAd pendingAd;
    private static AdInteractionCallback pendingCallback;

    private KsInterstitialAd ad;
    private AdInteractionBridge bridge;

    public static void start(Context context, KsInterstitialAd ad, AdInteractionCallback callback) {
        pendingAd = ad;
        pendingCallback = callback;
        Intent intent = new Intent(context, InterstitialActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        bridge = new AdInteractionBridge(this, pendingCallback);
        pendingAd = null;
        pendingCallback = null;
        if (ad == null) {
            finish();
            return;
        }
        ad.setAdInteractionListener(bridge);
        ad.showInterstitialAd(this, new KsVideoPlayConfig.Builder().build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bridge != null) {
            bridge.screenClosed();
        }
    }
}
