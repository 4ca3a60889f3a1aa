/*
 * Hosts an interstitial ad on a full-screen activity. The ad is handed over through a static
 * field, and the activity registers itself on that ad. It builds a frame container that fills the
 * screen and asks the ad to draw into it after the first layout pass. The back key is swallowed,
 * and closing skips the exit transition.
 */
package com.raldador.templatesdk.ad.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class InterstitialActivity extends Activity {

    /**
     * Static hand-off slot that must hold the ad before this activity is created, because onCreate
     * dereferences it without a check.
     */
    public static InterstitialAdImpl currentAd;

    public ViewGroup container;

    @Override
    public void finish() {
        super.finish();
        // Placed after finish so that no closing animation plays.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Gives the ad a reference to the activity hosting it.
        currentAd.activity = this;

        container = new FrameLayout(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);

        setContentView(container);
        // Waits for the first layout so the container already has its size when the ad is placed
        // into it.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters at once so the ad is shown only on this first pass, not on every
                // later relayout.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (null != currentAd) {
                    currentAd.showInContainer(container, InterstitialActivity.this);
                }
            }
        });
    }

    @Override
    /*
     * don't finish when press back
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot close the ad screen; all other keys
        // get the default handling.
        return KeyEvent.KEYCODE_BACK == keyCode ? true : super.onKeyDown(keyCode, event);
    }
}
