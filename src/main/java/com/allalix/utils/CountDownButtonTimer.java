package com.allalix.utils;

import android.widget.TextView;

/** The same countdown as {@link ButtonCountDownTimer}, under the name the hfs4p screens use. */
public class CountDownButtonTimer extends ButtonCountDownTimer {

    public CountDownButtonTimer(long millisInFuture, long countDownInterval, TextView button, String tickFormat, String finishText) {
        super(millisInFuture, countDownInterval, button, tickFormat, finishText);
    }
}
