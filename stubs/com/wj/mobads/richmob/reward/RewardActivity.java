// Stand-in for the RichMob ad SDK core (com.wj.mobads.richmob, not in the tree): members the code calls only. It reaches no network and has no ad to serve.
package com.wj.mobads.richmob.reward;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * The rewarded video's page: it has no ad to play, so its video stays still and its image and poster stay empty.
 */
public class RewardActivity extends Activity {
    public final int MSG_SCREEN_ON = 44;
    public final int MSG_SCREEN_OFF = 36;
    public final int MSG_SHOW_IMAGE = 1;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CountDownTimer timer = new CountDownTimer(0, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    };
    public ImageView iconView;
    public ImageView imageView;
    public View imageLayout;

    public void resumeVideo() {
    }

    public void pauseVideo() {
    }

    public void postEvent(int what, int type) {
    }

    /** The ad's picture could not be loaded: the page closes. */
    public void onLoadFailed() {
        finish();
    }
}
