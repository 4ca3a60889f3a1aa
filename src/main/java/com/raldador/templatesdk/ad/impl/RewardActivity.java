/*
 * Hosts a reward ad on a full-screen activity, taking the ad from a static field. Unlike the
 * interstitial host, it does not register itself on the ad and keeps the default close animation.
 * After the first layout pass, it hands the full-size container and itself to the ad's showAd. The
 * back key is swallowed.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class RewardActivity extends Activity {

    /**
     * Static hand-off slot read only when layout completes; if it is null then, nothing is shown.
     */
    public static RewardAdImpl currentAd;

    public ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);

        setContentView(container);
        // Defers showing until layout so the container has been measured.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed immediately so showAd runs once rather than on every relayout.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (null != currentAd) {
                    currentAd.showAd(container, RewardActivity.this);
                }
            }
        });
    }

    @Override
    /*
     * don't finish when press back
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving the reward ad early.
        return KeyEvent.KEYCODE_BACK == keyCode ? true : super.onKeyDown(keyCode, event);
    }
}
