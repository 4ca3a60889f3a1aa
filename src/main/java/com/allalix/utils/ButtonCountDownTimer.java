package com.allalix.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: while running the button is disabled and shows
 * {@code tickFormat} with the seconds left ("%1$s秒"); at the end it is enabled again with
 * {@code finishText}.
 */
public class ButtonCountDownTimer extends CountDownTimer {

    /** Start and end of the countdown. */
    public interface OnCountDownListener {
        void onStart();

        void onFinish();
    }

    private final TextView button;
    private final String tickFormat;
    private final String finishText;
    private OnCountDownListener listener;
    /** Time left at the previous tick; -1 before the first tick of a run. */
    private long lastTick = -1;

    public ButtonCountDownTimer(long millisInFuture, long countDownInterval, TextView button, String tickFormat, String finishText) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.tickFormat = tickFormat;
        this.finishText = finishText;
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // the first tick comes at start(); a larger time left than before means a new run
        if ((lastTick < 0 || millisUntilFinished > lastTick) && listener != null) {
            listener.onStart();
        }
        lastTick = millisUntilFinished;
        button.setEnabled(false);
        button.setText(String.format(tickFormat, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        lastTick = -1;
        button.setEnabled(true);
        button.setText(finishText);
        if (listener != null) {
            listener.onFinish();
        }
    }
}
