/*
 * A Button that reads a style code and a countdown length in seconds from its XML attributes when
 * it is built, then applies the text appearance, background and target height for that code. The
 * height is not set at once: onLayout forces it onto the layout params after every layout pass.
 * startCountdown runs a java.util.Timer whose task only posts a message each second to
 * tickHandler. The handler rewrites the label and lowers remaining until it goes negative, then
 * calls finishCountdown; the start and the finish both notify the optional listener and swap the
 * background. When a left compound drawable is present, onDraw shifts the canvas so the icon and
 * the text are centred as one group.
 */
package com.allalix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.IntDef;
import androidx.annotation.StyleableRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按钮类，按 btnStyle 属性设置文字样式、背景与高度，并支持倒计时
 */
public class YxButton extends Button {

    /**
     * Countdown length in milliseconds. Both constructors end in the two-argument one, which
     * always overwrites this value from timerBtnLength or from that attribute's default of 60
     * seconds.
     */
    public long countdownLength = 60000L;
    /**
     * Both fields hold an object only while a countdown runs; finishCountdown cancels the timer
     * and sets both fields to null.
     */
    public TimerTask timerTask;
    public Timer timer;
    /**
     * Milliseconds still to count. startCountdown resets it to countdownLength, and each tick on
     * the handler's thread lowers it by 1000.
     */
    public long remaining;
    public OnTimerBtnClickListenter listener;
    /**
     * Label set after the last tick, just before finishCountdown runs.
     */
    public String finishedText = "";
    public String defaultText = "";
    /**
     * Appended to the whole seconds on each tick; for example, 59000 ms with the suffix "s" shows
     * "59s".
     */
    public String countdownSuffix = "";
    public View.OnClickListener clickListener;
    /**
     * Target height in dp that onLayout applies. setStyle replaces it for most codes; it stays at
     * 40 for code 51, for 0 and for any unknown code.
     */
    public int buttonHeight = 40;

    public static final int STYLE_11 = 11;
    public static final int STYLE_12 = 12;
    public static final int STYLE_21 = 21;
    public static final int STYLE_22 = 22;
    public static final int STYLE_23 = 23;
    public static final int STYLE_31 = 31;
    public static final int STYLE_41 = 41;
    public static final int STYLE_51 = 51;
    public static final int STYLE_61 = 61;
    public static final int STYLE_62 = 62;
    public static final int STYLE_63 = 63;

    /**
     * Lint-only list of the accepted style codes. With SOURCE retention it is gone at runtime, so
     * setStyle does not check the value against it.
     */
    @IntDef({STYLE_11, STYLE_12, STYLE_21, STYLE_22, STYLE_23, STYLE_31, STYLE_41, STYLE_51, STYLE_61, STYLE_62,
        STYLE_63})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BUTTON_STYLE {
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Timer ticks
     * come from the timer's own thread and are passed through here so that setText runs on the
     * view's thread.
     */
    public
    @SuppressLint("HandlerLeak")
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The label shows the value before the decrement. A 60000 ms countdown therefore shows
            // 60, 59 … 0 and ends on the 61st tick, when remaining drops to -1000.
            setText(remaining / 1000 + countdownSuffix);
            remaining -= 1000;

            // 如果计时为负数，则结束计时
            if (remaining < 0) {
                setEnabled(true);
                setText(finishedText);
                finishCountdown();
            }
        }
    };

    public YxButton(Context context) {
        this(context, null);
    }

    public YxButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.YxButton1);

        // The attribute counts seconds; a value of 30 gives 30000 ms.
        countdownLength = 1000L * attributes.getInt(R.styleable.YxButton1_timerBtnLength, 60);
        setStyle(attributes);
        // With zero padding the content starts at the left edge, so the offset that onDraw
        // computes, which ignores padding, centres the group exactly.
        setPadding(0, 0, 0, 0);
        attributes.recycle();
    }

    /**
     * Tells the listener first, then sets the fixed idle background and stops the timer. With both
     * fields already null, it only notifies the listener and resets the background.
     */
    public final void finishCountdown() {

        if (listener != null) {
            listener.onCountdownFinished();
        }
        setBackgroundResource(R.drawable.yx_b41_selector);

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * The listener hears about the start before any state changes. Calling this during a countdown
     * cancels the old timer, which drops its task, and restarts from the full length.
     */
    public final void startCountdown() {
        if (listener != null) {
            listener.onCountdownStarted();
        }

        setBackgroundResource(R.drawable.yx_b41_disable_selector);
        remaining = countdownLength;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(1);
            }
        };
        // The delay is 0, so the first tick fires at once and then one fires every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Replaces the background only when the attribute is present; otherwise the background from
     * the borderless button style stays.
     */
    public final void applyBackground(TypedArray attributes, @StyleableRes int id) {
        if (attributes.hasValue(id)) {
            setBackgroundDrawable(attributes.getDrawable(id));
        }
    }

    /**
     * Example: a width of 300 px, text of 100 px, an icon of 40 px and a gap of 20 px give a group
     * of 160 px, so the canvas shifts 70 px right and leaves 70 px on each side. Only the left
     * drawable is counted.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawableLeft = getCompoundDrawables()[0];
        if (drawableLeft != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableLeft.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup.LayoutParams params = getLayoutParams();
        // setLayoutParams asks for another layout, so this runs on every pass. The dp value,
        // converted by YxDisplayUtil.dpToPx, overrides whatever height the layout XML gave.
        params.height = YxDisplayUtil.dpToPx(getContext(), buttonHeight);
        setLayoutParams(params);
    }

    public final void setStyle(TypedArray attributes) {
        // The default 0 matches no case, so the button keeps its inherited look and a height of
        // 40.
        int style = attributes.getInteger(R.styleable.YxButton1_btnStyle, 0);

        switch (style) {
            case STYLE_11:
                setTextAppearance(getContext(), R.style.B11);
                buttonHeight = 45;
                applyBackground(attributes, R.styleable.YxButton1_btnBg_11);
                break;
            case STYLE_12:
                setTextAppearance(getContext(), R.style.B12);
                buttonHeight = 45;
                applyBackground(attributes, R.styleable.YxButton1_btnBg_12);
                break;
            case STYLE_21:
                setTextAppearance(getContext(), R.style.B21);
                buttonHeight = 40;
                applyBackground(attributes, R.styleable.YxButton1_btnBg_21);
                break;
            case STYLE_22:
                setTextAppearance(getContext(), R.style.B22);
                buttonHeight = 40;
                setBackgroundResource(R.drawable.yx_b22_selector);
                break;
            case STYLE_23:
                // Styles 23 and 61 use vertical-only gravity and a 7 dp gap between icon and text,
                // so the group starts at the left and relies on onDraw to centre it.
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                setTextAppearance(getContext(), R.style.B23);
                buttonHeight = 40;
                setBackgroundResource(R.drawable.yx_b23_selector);
                break;
            case STYLE_31:
                setTextAppearance(getContext(), R.style.B31);
                buttonHeight = 33;
                applyBackground(attributes, R.styleable.YxButton1_btnBg_31);
                break;
            case STYLE_41:
                setGravity(Gravity.CENTER);
                setTextAppearance(getContext(), R.style.B41);
                buttonHeight = 25;
                applyBackground(attributes, R.styleable.YxButton1_btnBg_41);
                break;
            // Sets no height, so buttonHeight keeps 40 from the field's initial value.
            case STYLE_51:
                setTextAppearance(getContext(), R.style.B51);
                setBackgroundResource(R.drawable.yx_b51_selector);
                break;
            case STYLE_61:
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                setTextAppearance(getContext(), R.style.B61);
                buttonHeight = 50;
                setBackgroundResource(R.drawable.yx_b61_selector);
                break;
            case STYLE_62:
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setTextAppearance(getContext(), R.style.B62);
                buttonHeight = 50;
                setBackgroundResource(R.drawable.yx_b62_selector);
                break;
            case STYLE_63:
                setTextAppearance(getContext(), R.style.B63);
                buttonHeight = 50;
                setBackgroundResource(R.drawable.yx_b63_selector);
                break;
        }
    }

    /**
     * Holds one listener at a time; passing null stops the callbacks.
     */
    public void setTimerBtnClickLisenter(OnTimerBtnClickListenter listenter) {
        this.listener = listenter;
    }


    /**
     * Both callbacks run on the thread that calls startCountdown or finishCountdown; a countdown
     * that ends by ticking reports its finish from tickHandler's thread.
     */
    public interface OnTimerBtnClickListenter {
        public void onCountdownStarted();

        public void onCountdownFinished();
    }

}
