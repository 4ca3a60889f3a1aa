package com.allalix.live.gensee.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.utils.Utils;

/**
 * Plays a course page's trial video in its header and moves the player between the header, the small
 * floating window and the full-screen layout. A plain video (CoursePlayType.PLAY) plays through the
 * platform's MediaPlayer; the CC live room and its replays (CCLIVE, CCREPLAY) need the CC live SDK, which
 * this build doesn't have, so for them no player is made: the page keeps its cover.
 */
public class CourseLiveHelper {

    public interface CallInterface {

        /**
         * The user asked for the other screen size: smallScreen true goes back from full screen.
         */
        void onScreenChanged(boolean smallScreen);

        void onPrepared();

        void onSmallWindowClosed();
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private FrameLayout playerView;
    private boolean fullScreen;

    public CourseLiveHelper(Context context) {
        this.context = context;
    }

    public void init(int playType, CourseInfo courseInfo, final CallInterface callInterface) {
        release();
        if (playType != CoursePlayType.PLAY.getValue() || TextUtils.isEmpty(courseInfo.getUrl())) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        playerView = new FrameLayout(context);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        playerView.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView screenButton = new TextView(context);
        screenButton.setText("全屏");
        screenButton.setTextColor(0xffffffff);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        screenButton.setPadding(padding, padding, padding, padding);
        screenButton.setOnClickListener(v -> {
            fullScreen = !fullScreen;
            screenButton.setText(fullScreen ? "退出全屏" : "全屏");
            callInterface.onScreenChanged(!fullScreen);
        });
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = android.view.Gravity.END | android.view.Gravity.BOTTOM;
        playerView.addView(screenButton, buttonParams);
        try {
            mediaPlayer.setDataSource(context, Uri.parse(courseInfo.getUrl()));
            mediaPlayer.setOnPreparedListener(mp -> callInterface.onPrepared());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    /**
     * Moves the player from one layout into another (from may be null the first time). The small window
     * and the header show it at the width of the screen at 16:9, the small window at half that.
     *
     * @return whether the player moved
     */
    public boolean switchSmallWindow(ViewGroup from, ViewGroup to, boolean smallWindow) {
        if (playerView == null || to == null) {
            return false;
        }
        int width = Utils.getScreenWidth(context);
        if (smallWindow) {
            width = width / 2;
        }
        moveTo(to, new ViewGroup.LayoutParams(width, width * 9 / 16));
        return true;
    }

    public void switchFullScreen(ViewGroup from, ViewGroup to, boolean full) {
        if (playerView == null || to == null) {
            return;
        }
        fullScreen = full;
        ((TextView) playerView.getChildAt(1)).setText(full ? "退出全屏" : "全屏");
        if (full) {
            moveTo(to, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            int width = Utils.getScreenWidth(context);
            moveTo(to, new ViewGroup.LayoutParams(width, width * 9 / 16));
        }
    }

    private void moveTo(ViewGroup to, ViewGroup.LayoutParams params) {
        if (playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        to.addView(playerView, 0, params);
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playerView != null && playerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
        }
        playerView = null;
    }
}
