/*
 * Splash screen variant that reopens over the running app to show a single ad and then closes
 * itself. Setting isFromBack before the base onCreate skips the launch setup and privacy check.
 * Each step ends through a countdown rather than by navigating. On first resume it starts a 6.5
 * second timeout and shows only the first configured splash source. Returning from a pause shuts
 * the screen after about one second.
 */
package com.allalix.hfs.start;

import android.os.Bundle;

import com.allalix.hfs.R;
import com.allalix.utils.ListUtils;

import java.util.List;

/**
 * description : 广告app可以继承这个 activity
 */

public abstract class AdSplashActivity extends HfsSplashActivity {

    @Override
    public void showSplashAds() {
        // Only the first ID is tried, so a failed source ends at skipSplash and no later source is
        // tried.
        List<Integer> splashIDs = getSplashIds();
        if (!ListUtils.isEmpty(splashIDs)) {
            List<Integer> subSplash = splashIDs.subList(0, 1);
            showSplashItem(subSplash.get(0), 0, subSplash, null);
        } else {
            requestAd();
        }
    }


    /**
     * Instead of navigating, a one second hidden countdown runs; with isFromBack set its onFinish
     * just finishes this screen.
     */
    @Override
    public void skipSplash() {
        if (countDownTimer != null) {
            countDownTimer.cancel();// 取消
        }
        countDownTimer = new TimeCount(1000, false);
        countDownTimer.start();// 开始
    }

    @Override
    public void navigateToMain() {
        finish();
    }

    /**
     * Left empty so that Back cannot close the ad early.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, which checks it to skip the task-root check, app
        // config init and privacy dialog.
        isFromBack = true;
        super.onCreate(savedInstanceState);
        setActivityAnimations(R.anim.activity_popup_enter, R.anim.activity_popup_exit,
                R.anim.activity_popup_enter, R.anim.activity_popup_exit);
        countDownTimer = new TimeCount(6500, false);
        countDownTimer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Overrides the base reset to false, so the next onResume knows the screen came back from
        // a pause.
        isResumed = Boolean.TRUE;
    }

    @Override
    public void onResume() {
        // Read before super.onResume, which sets the flag to true on every resume; on the first
        // resume this is false and ads load, and after a pause the base call triggers skipSplash
        // instead.
        boolean returned = isResumed;
        super.onResume();
        if (isFromBack && !returned) {
            if (countDownTimer != null) {
                countDownTimer.cancel();// 取消
            }
            countDownTimer = new TimeCount(6500, false);
            countDownTimer.start();// 开始
            showSplashAds();
        }


    }
}
