package com.bokecc.livemodule.live;

/**
 * Stand-in for the CC live module's speaking (RTC) callbacks (live video is not rebuilt).
 */
public interface DWLiveRTCListener {

    void onEnterSpeak(boolean isSelf, boolean isMixedAccess, String userId);

    void onSpeakerChanged(int speaker);

    void onRtcStateChanged(int startOrStop);

    void onDisconnectSpeak();

    void onSpeakError(Exception e);
}
