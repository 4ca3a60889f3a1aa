// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public long getCurrentPosition() {
        return 0;
    }

    /** Seeks the playing video: nothing plays here. */
    public void seekTo(long position) {
    }

    public long getDuration() {
        return 0;
    }
    /** Back from a full-window player: there is none, so back is not consumed. */
    public static boolean T(Context context) {
        return false;
    }

    /** Releases every player. */
    public static void a0() {
    }
}
