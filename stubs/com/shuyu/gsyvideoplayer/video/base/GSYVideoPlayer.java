// Stand-in for GSYVideoPlayer (com.shuyu:gsyvideoplayer): the members the app calls, under the names its callers use.
// Nothing is decoded or played: a player shows its layout and reports no progress.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * A player view: inflates getLayoutId() and binds the views its layout names (start, fullscreen, thumb,
 * layout_top, layout_bottom, progress, loading, lock_screen). State j stays -1 (idle): nothing plays.
 */
public abstract class GSYVideoPlayer extends FrameLayout {
    /** Shown full-window. */
    public boolean u;
    /** Play state: -1 idle, 2 playing, 5 paused. */
    public int j = -1;
    public boolean B0;
    public View D0, F0, J0, N0, O0, Q0;
    public ViewGroup P0;
    public SeekBar G0;
    public View fullscreenButton;
    public AudioManager E;
    public int e0 = 80, g0, d0, f0;
    public float k0, l0, o0 = 1;
    public long c0;
    public boolean q0, r0, s0, t0, u0 = true;
    public Dialog m1, n1, o1;
    public ProgressBar p1, q1;
    public TextView s1, t1;
    public ImageView u1;
    public Drawable y1, C1;
    public int N1 = -11, H1 = -11;
    public float speed = 1;
    public String url;
    public VideoAllCallBack videoAllCallBack;
    public GSYVideoProgressListener progressListener;
    public String title;
    public long seekOnStart;
    public TextView titleTextView;
    public View backButton;

    public GSYVideoPlayer(Context context) {
        super(context);
        z(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        u = fullFlag;
        z(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        z(context);
    }

    public abstract int getLayoutId();

    /** Builds the views. */
    public void z(Context context) {
        E = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        D0 = find("start");
        fullscreenButton = find("fullscreen");
        P0 = (ViewGroup) find("thumb");
        N0 = find("layout_top");
        O0 = find("layout_bottom");
        F0 = find("loading");
        J0 = find("lock_screen");
        titleTextView = (TextView) find("title");
        backButton = find("back");
        View progress = find("progress");
        G0 = progress instanceof SeekBar ? (SeekBar) progress : null;
        if (D0 != null) {
            D0.setOnClickListener(v -> q0());
        }
    }

    /**
     * Looks each view up by its id name in the app's package, so a name with no such id, or an id
     * not in this layout, leaves that field null.
     */
    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    /** No separate full-window player is ever made. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * Always returns null and adds nothing to the window, unlike the library, which builds and
     * shows a full-window player.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return null;
    }

    /**
     * Does nothing here, while the library switches full-window on or off as the orientation
     * changes.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
    }

    public void setUp(String url) {
        this.url = url;
    }

    /**
     * Ignores the cache flag and always answers true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
        return true;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getBackButton() {
        return backButton;
    }

    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        u = fullscreen;
    }

    /**
     * Ignored here, while the library turns the player's touch gestures on or off.
     */
    public void setIsTouchWiget(boolean touch) {
    }

    public void setSeekOnStart(long position) {
        seekOnStart = position;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    /** The manager of the one player that plays: here nothing plays. */
    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** Starts playing: nothing can play here. */
    public void c0() {
    }

    public void g2() {
    }

    public void onVideoResume() {
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }

    /**
     * Only stored, so no playback rate ever changes.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSeekRatio(float ratio) {
        o0 = ratio;
    }

    /**
     * Always 0 here, while the library reports the loaded video's length.
     */
    public int getDuration() {
        return 0;
    }

    public long getCurrentPositionWhenPlaying() {
        return 0;
    }

    /** Start tapped: nothing can play here. */
    public void q0() {
    }

    public void onVideoPause() {
    }

    /** Releases the player. */
    public void Q() {
    }

    public void O() {
    }

    public void a0() {
    }

    public void e() {
    }

    public void h0() {
    }

    public void k0() {
    }

    public void n0() {
    }

    public void Q0() {
    }

    public void u0() {
    }

    public void L1() {
    }

    public void E0(float percent) {
    }

    public void L0(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void M0(float percent) {
    }

    public void N0(float percent, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    public void O0(float percent, int volumePercent) {
    }

    public void r0() {
    }

    public void s0() {
    }

    public void t0() {
    }

    public void U0(float x, float y, float lastY) {
    }

    public void V0(float x, float y) {
    }
}
