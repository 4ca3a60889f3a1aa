// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/** Follows the device orientation for a player; here it never rotates the screen. */
public class OrientationUtils {
    public final Activity activity;
    public final GSYVideoPlayer player;
    public boolean enabled;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /** Turns rotation following on or off. */
    public void A(boolean enable) {
        enabled = enable;
    }

    /** Back to portrait; returns the delay before the player may shrink. */
    public int m() {
        return 0;
    }

    /** Stops listening. */
    public void v() {
        enabled = false;
    }

    /** Rotates on a fullscreen tap. */
    public void w() {
    }
}
