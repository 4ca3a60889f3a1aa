/*
 * Links screen power changes to the reward page's video, resuming playback when the screen turns
 * on and pausing it when the screen turns off.
 */
package com.wj.mobads.richmob.reward;

import com.wj.mobads.richmob.util.ScreenStateMonitor.ScreenStateListener;

/**
 * 屏幕状态广播监听
 *
 */
public final class PlaybackEventListener implements ScreenStateListener {

    public final RewardActivity page;

    public PlaybackEventListener(RewardActivity page) {
        this.page = page;
    }

    @Override
    public void onScreenOn() {
        // 开屏
        page.resumeVideo();
    }

    @Override
    public void onScreenOff() {
        // 锁屏
        page.pauseVideo();
    }
}
