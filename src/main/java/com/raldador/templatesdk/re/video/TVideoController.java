package com.raldador.templatesdk.re.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.raldador.templatesdk.re.element.VideoInteractionView;
import com.raldador.templatesdk.re.video.config.PlayerConfig;
import com.raldador.templatesdk.re.video.log.PLog;
import com.raldador.templatesdk.re.video.widget.BaseVideoView;

/**
 * Plays one template video in a BaseVideoView and reports its status, play time and quartiles to
 * the interaction layer and to one listener.
 */
public class TVideoController {

    /** The quarter of the video reached. */
    public enum Progress {
        P25, P50, P75, P100
    }

    public enum Status {
        Idle, Ready, Playing, Pause, Finish, Error
    }

    public interface TInteractionListener {
        void onPlayTimeDidChange(int millis);

        void onProgressDidChange(Progress progress);

        void onStatusDidChange(Status status);
    }

    private static final int TICK_MILLIS = 500;

    private final BaseVideoView videoView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TInteractionListener interactionListener;
    private VideoInteractionView interactionView;
    private MediaPlayer mediaPlayer;
    private Status status = Status.Idle;
    private boolean muted = true;
    private boolean looping;
    private boolean playWhenReady;
    private int duration;
    private int reachedQuarter;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (status != Status.Playing) {
                return;
            }
            int position = videoView.getCurrentPosition();
            onPlayTime(position);
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public TVideoController(Context context, String videoUrl) {
        videoView = new BaseVideoView(context);
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            duration = mp.getDuration();
            applyVolume();
            mp.setLooping(looping);
            setStatus(Status.Ready);
            if (playWhenReady || PlayerConfig.isDefaultEnabled()) {
                play();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            onPlayTime(duration);
            setStatus(Status.Finish);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            PLog.e("video error " + what + "/" + extra);
            setStatus(Status.Error);
            return true;
        });
        setVideoUrl(videoUrl);
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public void setVideoUrl(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        }
    }

    public void setInteractionListener(TInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setInteractionView(VideoInteractionView interactionView) {
        this.interactionView = interactionView;
    }

    public int getDuration() {
        return duration;
    }

    public Status getStatus() {
        return status;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** Plays now, or as soon as the video is ready. */
    public void play() {
        if (status == Status.Idle || status == Status.Error) {
            playWhenReady = true;
            return;
        }
        if (status == Status.Playing) {
            return;
        }
        videoView.start();
        setStatus(Status.Playing);
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void pause() {
        playWhenReady = false;
        if (status == Status.Playing) {
            videoView.pause();
            handler.removeCallbacks(ticker);
            setStatus(Status.Pause);
        }
    }

    /** Plays again from the start. */
    public void replay() {
        reachedQuarter = 0;
        videoView.seekTo(0);
        if (status == Status.Finish) {
            status = Status.Pause;
        }
        play();
    }

    public void release() {
        handler.removeCallbacks(ticker);
        videoView.stopPlayback();
        mediaPlayer = null;
        interactionListener = null;
        interactionView = null;
        status = Status.Idle;
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void onPlayTime(int millis) {
        if (interactionView != null) {
            interactionView.onPlayTimeDidChange(millis);
        }
        if (interactionListener != null) {
            interactionListener.onPlayTimeDidChange(millis);
        }
        if (duration <= 0) {
            return;
        }
        // Each quarter is reported once, in order, as play time passes it.
        int quarter = (int) Math.min(4, (long) millis * 4 / duration);
        while (reachedQuarter < quarter) {
            reachedQuarter++;
            Progress progress = Progress.values()[reachedQuarter - 1];
            if (interactionView != null) {
                interactionView.onProgressDidChange(progress);
            }
            if (interactionListener != null) {
                interactionListener.onProgressDidChange(progress);
            }
        }
    }

    private void setStatus(Status status) {
        this.status = status;
        if (status != Status.Playing) {
            handler.removeCallbacks(ticker);
        }
        if (interactionView != null) {
            interactionView.onStatusDidChange(status);
        }
        if (interactionListener != null) {
            interactionListener.onStatusDidChange(status);
        }
    }
}
