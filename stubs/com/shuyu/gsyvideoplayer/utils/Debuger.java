// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void e(String message) {
        Log.e("GSYVideoPlayer", message);
    }

    public static void h(String message) {
        Log.i("GSYVideoPlayer", message);
    }
}
