/*
 * A text label that counts down from a configured total. It receives elapsed milliseconds through
 * onTimeUpdate, shows the remaining whole seconds between a prefix and a suffix, and replaces them
 * with finishText once less than one second remains.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;

import com.raldador.templatesdk.re.compat.CompatTextView;
import com.raldador.templatesdk.re.core.TimeActionable;
import com.raldador.templatesdk.re.renderer.TextRenderer;

import java.util.Locale;

public class CountDownTextView extends CompatTextView implements TimeActionable<Integer> {
    
    public final String prefix;
    public final String suffix;
    
    public final String finishText;
    public final int totalMillis;
    
    public CountDownTextView(Context context, TextRenderer.TextComponent textComponent) {
        super(context);
        if (textComponent.getCountDownText() == null) {
            this.prefix = "";
            this.suffix = "";
            this.finishText = "";
        } else {
            this.prefix = textComponent.getCountDownText().beforeText;
            this.suffix = textComponent.getCountDownText().afterText;
            this.finishText = textComponent.getCountDownText().cdFinishText;
        }
        totalMillis = textComponent.getCountDown();
        showInitialText();
    }
    
    private void showInitialText() {
        // Integer division truncates, so a 5500 ms total first shows "5".
        setText(String.format(Locale.US, "%s%d%s", prefix, totalMillis / 1000, suffix));
    }
    
    @Override
    public void onTimeUpdate(Integer time) {
        if (time > totalMillis) {
            // Once the elapsed time passes the total, updates are ignored and the last text stays.
            return;
        }
        time = totalMillis - time;
        time /= 1000;
        // Remaining time under 1000 ms truncates to 0. For example, with a 5000 ms total and 4200
        // ms elapsed, 800 ms remain and finishText is shown.
        if (time == 0) {
            setText(finishText);
        } else {
            setText(String.format("%s%d%s", prefix, time, suffix));
        }
    }
    
    @Override
    public void pause() {
    }
    
    @Override
    public void resume() {
    }
}
