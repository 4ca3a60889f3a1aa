// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.ad.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.FrameLayout;

/** The SDK's video view, with the state its player helpers fill in. */
public class VideoPlayerView extends FrameLayout {
    public boolean useMediaDataSource;
    public int[] bufferProgress = new int[1];
    public boolean[] cached = new boolean[1];
    public int playMode;
    public long cacheDuration;
    public PlayListener playListener;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public void onBufferUpdate(MediaPlayer player) {
    }

    public void onLoadFailed() {
    }

    public void onError(int code, String message) {
    }

    public interface PlayListener {
        void onStartDownload();
    }
}
