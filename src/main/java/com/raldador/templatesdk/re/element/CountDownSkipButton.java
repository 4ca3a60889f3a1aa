/*
 * A skip button text that counts down from the element's configured total. The button receives
 * elapsed milliseconds through onTimeUpdate and shows the remaining time between a prefix and a
 * suffix. When the total exceeds one minute it uses a mm:ss format.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;

import com.raldador.templatesdk.re.compat.CompatTextView;
import com.raldador.templatesdk.re.core.TimeActionable;
import com.raldador.templatesdk.re.renderer.ButtonRenderer;
import com.raldador.templatesdk.support.ThemeColor;

import java.util.Locale;

public class CountDownSkipButton extends CompatTextView implements TimeActionable<Integer> {

    public final String prefix;
    public final String suffix;

    /**
     * Read from the countdown text config but never shown by this class.
     */
    public final String finishText;
    public final int totalMillis;
    public final boolean showMinutes;

    public CountDownSkipButton(Context context, ButtonRenderer.ButtonElement buttonElement) {
        super(context);
        if (buttonElement.getCountDownText() == null) {
            this.prefix = "";
            this.suffix = "";
            this.finishText = "";
        } else {
            this.prefix = buttonElement.getCountDownText().beforeText;
            this.suffix = buttonElement.getCountDownText().afterText;
            this.finishText = buttonElement.getCountDownText().cdFinishText;
        }
        totalMillis = buttonElement.getCountDown();
        // Strictly greater: a total of exactly 60000 ms still uses the plain seconds format.
        showMinutes = totalMillis > 60 * 1000;
        ThemeColor textColor = buttonElement.getTextColor();
        if (textColor != null) {
            setTextColor(textColor.resolve());
        }
        setTextSize(buttonElement.getTextSize());
        setGravity(buttonElement.getGravity());

        // The text starts at the full total before any time update arrives.
        showInitialText();
    }

    private void showInitialText() {
        updateText(totalMillis);
    }

    @Override
    public void onTimeUpdate(Integer time) {
        // Once the elapsed time passes the total, the remaining time is clamped to zero instead of
        // going negative.
        if (time > totalMillis) {
            time = 0;
        } else {
            time = totalMillis - time;
        }
        updateText(time);
    }

    public final void updateText(Integer time) {
        // Seconds are rounded up for the minutes format. For example, 74500 ms remaining gives 75
        // s, shown as "01:15".
        int totalSeconds = (int) Math.ceil(time / 1000.0);

        if (showMinutes) {
            int seconds = totalSeconds % 60;
            int minutes = totalSeconds / 60;
            setText(String.format(Locale.US, "%s%02d:%02d%s", prefix, minutes, seconds, suffix));
        } else {
            // The plain format uses integer division instead, so 5500 ms remaining is shown as
            // "5".
            setText(String.format(Locale.US, "%s%d%s", prefix, time / 1000, suffix));
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
