/*
 * Counts down on a TextView: each tick shows the remaining seconds and disables the view, and the
 * finish shows a finish text and enables it again. An optional listener is told after each of
 * these updates.
 */
package com.allalix.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    private TextView textView;
    private String tickFormat;
    private String finishText;

    public TimeCount(long millisInFuture, long countDownInterval, TextView  tv,String tickFormat,String finishText) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
        this.tickFormat = tickFormat;
        this.finishText = finishText;
    }
    /**
     * Leaves tickFormat and finishText null, so ticks show the bare number and the finish shows
     * "0".
     */
    public TimeCount(long millisInFuture, long countDownInterval, TextView  tv) {
        super(millisInFuture, countDownInterval);
        this.textView = tv;
    }

    @Override
    public void onFinish() {
        textView.setText(TextUtils.isEmpty(finishText) ? "0" : finishText);
        textView.setClickable(true);
        textView.setEnabled(true);
        if(listener!=null) listener.onCountdownFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time is rounded up to whole seconds, so 2500 ms shows 3 and 1 ms shows 1;
        // tickFormat must take one int, such as "%ds".
        String text = TextUtils.isEmpty(tickFormat) ? "" + (int)Math.ceil(1.0*millisUntilFinished/1000) : String.format(tickFormat,(int)Math.ceil(1.0*millisUntilFinished/1000));
        textView.setClickable(false);
        textView.setEnabled(false);
        textView.setText(text);
        if(listener!=null) listener.onCountdownTick();
    }

    private OnTimeListener listener;
    public void setListener(OnTimeListener listener){
        this.listener=listener;
    }
    public interface OnTimeListener{
        /**
         * 结束时回调
         */
        void onCountdownFinish();

        /**
         * 每次tick时回调
         */
        void onCountdownTick();
    }
}
