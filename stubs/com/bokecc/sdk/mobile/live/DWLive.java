package com.bokecc.sdk.mobile.live;

/**
 * Stand-in for the CC (BokeCC) live SDK's DWLive, the live room's connection (live video is not rebuilt): no room is
 * ever joined, so speaking and chat requests go nowhere.
 */
public class DWLive {

    private static final DWLive INSTANCE = new DWLive();

    /**
     * Where the room's video stands.
     */
    public enum PlayStatus {
        PREPARING,
        PLAYING
    }

    public static DWLive getInstance() {
        return INSTANCE;
    }

    public void startVoiceRTCConnect() {
    }

    public void disConnectApplySpeak() {
    }

    public void disConnectSpeak() {
    }

    public void sendPublicChatMsg(String msg) {
    }
}
