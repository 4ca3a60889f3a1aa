/*
 * Reacts to screen power changes on the reward page by posting a screen event, then restarting the
 * page's timer or pausing its video.
 */
package com.wj.mobads.richmob.reward;

import com.wj.mobads.richmob.util.ScreenStateMonitor.ScreenStateListener;

public final class PlaybackStateListener implements ScreenStateListener {

    public final RewardActivity page;

    public PlaybackStateListener(RewardActivity page) {
        this.page = page;
    }

    @Override
    public void onScreenOn() {
        // Turning the screen on restarts the timer but does not resume the video here.
        page.postEvent(page.MSG_SCREEN_ON, 44);
        page.timer.start();
    }

    @Override
    public void onScreenOff() {
        page.postEvent(page.MSG_SCREEN_OFF, 36);
        page.pauseVideo();
    }
}
