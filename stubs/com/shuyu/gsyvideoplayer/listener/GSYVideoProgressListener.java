// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.listener;

/** Playback progress: percent played, percent buffered, position and length in ms. */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
