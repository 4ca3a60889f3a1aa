package com.bokecc.livemodule.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bokecc.sdk.mobile.live.DWLive;

/**
 * Stand-in for the CC live module's live video view (live video is not rebuilt): an empty area; start() reports the
 * room as still preparing (the teacher has not started), since no stream is ever played.
 */
public class LiveVideoView extends FrameLayout {

    private OnVideoStateListener videoStateListener;

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoStateListener(OnVideoStateListener listener) {
        this.videoStateListener = listener;
    }

    public void start() {
        if (videoStateListener != null) {
            videoStateListener.onLiveStatus(DWLive.PlayStatus.PREPARING);
        }
    }

    public void setAudioEnabled(boolean enabled) {
    }

    public void resume() {
    }

    public void destroy() {
    }

    /**
     * The video's state as the view reports it.
     */
    public interface OnVideoStateListener {

        void onLoading();

        void onLiveEnded();

        void onLoadEnd();

        void onBanStream(String account);

        void onUnbanStream();

        void onBufferStart();

        void onBufferEnd();

        void isPlayedBack(boolean isPlayedBack);

        void onPrepared();

        void onLiveStatus(DWLive.PlayStatus status);
    }
}
