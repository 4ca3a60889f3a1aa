// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    public static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
