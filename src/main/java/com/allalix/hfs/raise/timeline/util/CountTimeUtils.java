package com.allalix.hfs.raise.timeline.util;

import android.os.CountDownTimer;

/**
 * The one countdown of a PK practice's answering time, shared by the answering screen and its answer sheet: init
 * sets its length and what runs when it is up, start starts it, cancel stops it, reset stops and forgets it.
 */
public class CountTimeUtils {

    public interface OnTimeUpListener {
        void onTimeUp();
    }

    private static CountDownTimer timer;

    public static synchronized void init(long millisInFuture, long countDownInterval, OnTimeUpListener listener) {
        cancel();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timer = null;
                listener.onTimeUp();
            }
        };
    }

    public static synchronized void start() {
        if (timer != null) {
            timer.start();
        }
    }

    public static synchronized void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public static synchronized void reset() {
        cancel();
        timer = null;
    }
}
