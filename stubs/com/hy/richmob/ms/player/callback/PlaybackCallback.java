// Stand-in for the Meishu ad SDK (com.hy.richmob.ms), the part its helpers in the tree call: types and called members only; it reaches no network and serves no ad.
package com.hy.richmob.ms.player.callback;

import android.media.MediaPlayer;

public interface PlaybackCallback {
    void onSuccess(String file, MediaPlayer player, boolean downloading);

    void onStartDownload();

    void onFailed();
}
