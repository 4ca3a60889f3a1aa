package com.bokecc.livemodule.live.room;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the CC live module's room controls layout (live video is not rebuilt): holds the listener that the
 * room's controls report to; subclasses lay the controls out.
 */
public class LiveRoomLayout extends RelativeLayout {

    protected LiveRoomStatusListener liveRoomStatusListener;

    public LiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveRoomStatusListener(LiveRoomStatusListener listener) {
        this.liveRoomStatusListener = listener;
    }

    /**
     * What the room's controls and state ask of the screen.
     */
    public interface LiveRoomStatusListener {

        void onClickExit();

        void onFullScreen();

        void onKickOut();

        void onSwitchVideoDoc(boolean videoMain);

        void onLiveDuration(int duration);
    }
}
