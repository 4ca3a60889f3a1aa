/*
 * Wraps a PlaybackCallback so it receives at most one of success or failure, whichever comes first
 * among onSuccess, onFailed and a timer that fires after the given timeout. The shared lock guards
 * the wrapped listener, and clearing that field after the first terminal call turns every later
 * terminal call into a no-op.
 */
package com.hy.richmob.ms.player.utils;

import android.media.MediaPlayer;

import com.hy.richmob.ms.player.callback.PlaybackCallback;

import java.util.Timer;
import java.util.TimerTask;

public class TimeoutPlayerListener implements PlaybackCallback {

    public final Object lock = new Object();

    public PlaybackCallback listener;

    private Timer timer;

    /**
     * A timeout of zero or less falls back to 5000 ms; if the Timer cannot be created the
     * exception is swallowed and no timeout ever fires.
     */
    public TimeoutPlayerListener(int timeout, PlaybackCallback listener) {
        this.listener = listener;
        try {
            // 超时仍未回调则通知失败
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // cancel() here is TimerTask.cancel on this task; onTimeout then stops the
                    // whole timer and reports failure.
                    cancel();
                    onTimeout();
                }
            }, timeout > 0 ? timeout : 5000L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String file, MediaPlayer player, boolean downloading) {
        try {
            synchronized (lock) {
                if (timer != null) {
                    timer.cancel();
                }
                if (listener != null) {
                    PlaybackCallback listener = this.listener;
                    listener.onSuccess(file, player, downloading);

                    // Clearing the field is what makes a later timeout or failure do nothing.
                    this.listener = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onTimeout() {
        try {
            synchronized (lock) {
                if (timer != null) {
                    timer.cancel();
                }
                if (listener != null) {
                    PlaybackCallback listener = this.listener;
                    listener.onFailed();
                    this.listener = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartDownload() {
        // A progress notice only: it neither cancels the timer nor clears the listener, so a
        // timeout can still follow.
        synchronized (lock) {
            if (listener != null) {
                listener.onStartDownload();
            }
        }
    }

    @Override
    public void onFailed() {
        onTimeout();
    }
}
