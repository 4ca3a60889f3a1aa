package com.bokecc.livemodule.live;

/**
 * Stand-in for the CC live module's DWLiveCoreHandler, the joined room's handler (live video is not rebuilt): no room
 * is joined, so there is none (getInstance gives null).
 */
public class DWLiveCoreHandler {

    public static DWLiveCoreHandler getInstance() {
        return null;
    }

    /**
     * The screen went to the background (true) or came back (false).
     */
    public static void setInBackground(boolean inBackground) {
    }

    public void setDwLiveRTCListener(DWLiveRTCListener listener) {
    }

    public void setDwLiveChatListener(DWLiveChatListener listener) {
    }

    /**
     * Whether the room shows a document beside the video.
     */
    public boolean hasPdfView() {
        return false;
    }
}
