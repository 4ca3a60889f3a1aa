// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/** Collects a player's options; build hands the url, seek ratio and callbacks to the player. */
public class GSYVideoOptionBuilder {
    public String url;
    public String title;
    public float seekRatio = 1;
    public boolean cacheWithPlay;
    public int enlargeImageRes, shrinkImageRes;
    public VideoAllCallBack callBack;

    public GSYVideoOptionBuilder r(boolean value) {
        return this;
    }

    public GSYVideoOptionBuilder D(boolean value) {
        return this;
    }

    public GSYVideoOptionBuilder u(boolean value) {
        return this;
    }

    public GSYVideoOptionBuilder I(boolean value) {
        return this;
    }

    public GSYVideoOptionBuilder x(boolean value) {
        return this;
    }

    /** Seek ratio. */
    public GSYVideoOptionBuilder G(float ratio) {
        seekRatio = ratio;
        return this;
    }

    /** Video url. */
    public GSYVideoOptionBuilder Q(String url) {
        this.url = url;
        return this;
    }

    /** Cache while playing. */
    public GSYVideoOptionBuilder g(boolean cache) {
        cacheWithPlay = cache;
        return this;
    }

    /** Title. */
    public GSYVideoOptionBuilder S(String title) {
        this.title = title;
        return this;
    }

    /** Enlarge icon. */
    public GSYVideoOptionBuilder K(int res) {
        enlargeImageRes = res;
        return this;
    }

    /** Shrink icon. */
    public GSYVideoOptionBuilder m(int res) {
        shrinkImageRes = res;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void build(GSYVideoPlayer player) {
        player.setUp(url);
        player.setSeekRatio(seekRatio);
        player.setVideoAllCallBack(callBack);
    }
}
