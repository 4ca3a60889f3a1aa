package com.bokecc.livemodule.live.morefunction.rtc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the CC live module's speaking-video area (live video is not rebuilt): shows nothing.
 */
public class RTCVideoLayout extends FrameLayout {

    public RTCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enterSpeak(boolean isVideoRtc, boolean isMixedAccess, String userId) {
    }

    public void disconnectSpeak() {
    }

    public void speakError(Exception e) {
    }
}
