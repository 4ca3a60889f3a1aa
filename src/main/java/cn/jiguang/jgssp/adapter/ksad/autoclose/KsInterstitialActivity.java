/*
 * The ad and callback cannot go into an intent, so startWithAutoClose parks them in static fields,
 * and onCreate takes and then clears them. Because of this, each start must reach its own onCreate
 * before another start overwrites the fields. onCreate shows the ad with an AdInteractionBridge
 * and posts a one-second main-thread countdown. A tap, the countdown or the ad itself can finish
 * the activity, and onDestroy stops the countdown and reports the close through the bridge once.
 */
package cn.jiguang.jgssp.adapter.ksad.autoclose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jiguang.jgssp.adapter.ksad.R;

import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * Shows a Kuaishou interstitial with a close button that counts down closeTime seconds and closes
 * the ad when it reaches zero; a tap on it closes the ad at once.
 */
public class KsInterstitialActivity extends Activity {
    /**
     * Hand-off slots between the static start call and the new activity; they hold a value only
     * until onCreate reads them.
     */
    private static KsInterstitialAd pendingAd;
    private static AdInteractionCallback pendingCallback;
    private static final String EXTRA_SHOW_CLOSE = "showCloseView";
    private static final String EXTRA_CLOSE_TIME = "closeTime";

    /**
     * Bound to the main looper, so ticks run on the UI thread and may update the label.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionBridge bridge;
    private TextView closeView;
    private int secondsLeft;

    public static void startWithAutoClose(Context context, KsInterstitialAd ad, AdInteractionCallback callback,
                                          boolean showCloseView, int closeTime) {
        pendingAd = ad;
        pendingCallback = callback;
        Intent intent = new Intent(context, KsInterstitialActivity.class)
                .putExtra(EXTRA_SHOW_CLOSE, showCloseView)
                .putExtra(EXTRA_CLOSE_TIME, closeTime);
        // A context that is no activity needs FLAG_ACTIVITY_NEW_TASK to start one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Runs once per second after the first post. For example, closeTime 3 shows 3, then 2 after
     * one second and 1 after two, and finishes at the third tick, when the count reaches 0.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                finish();
                return;
            }
            showSecondsLeft();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KsInterstitialAd ad = pendingAd;
        // The bridge is made even when the ad is missing, so the finish below still leads
        // onDestroy to report a close to the callback.
        bridge = new AdInteractionBridge(this, pendingCallback);
        // Cleared at once, so a later start cannot pick up this ad and the static fields keep no
        // references.
        pendingAd = null;
        pendingCallback = null;
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        // The label exists only when the intent asked for it; without it the countdown still runs,
        // and showSecondsLeft does nothing.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CLOSE, false)) {
            closeView = new TextView(this);
            closeView.setTextColor(Color.WHITE);
            closeView.setBackgroundColor(0x99000000);
            closeView.setGravity(Gravity.CENTER);
            int size = (int) (48 * getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, size,
                    Gravity.TOP | Gravity.END);
            // The width wraps the text but is never narrower than the 48 dp height, so a short
            // count still gives a square.
            closeView.setMinWidth(size);
            root.addView(closeView, params);
            closeView.setOnClickListener(v -> finish());
        }
        // A value of 0 or less posts no tick, so the screen stays until it is closed another way.
        secondsLeft = getIntent().getIntExtra(EXTRA_CLOSE_TIME, 0);
        showSecondsLeft();
        ad.setAdInteractionListener(bridge);
        ad.showInterstitialAd(this, new KsVideoPlayConfig.Builder().build());
        // The first tick is posted only after the ad has been asked to show.
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void showSecondsLeft() {
        if (closeView != null) {
            closeView.setText(getString(R.string.ads_close_in, secondsLeft));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so it cannot fire after the activity is destroyed.
        handler.removeCallbacks(tick);
        if (bridge != null) {
            bridge.screenClosed();
        }
    }
}
