/*
 * A Button that picks its text appearance and background from a style code, either read from the
 * btnStyle2 attribute when it is built or passed later to setStyle(int), and that can show a
 * per-second countdown in its label. It never sets its own height, so the layout decides it.
 * startCountdown starts a java.util.Timer whose task only posts to tickHandler. The handler
 * updates the label on the view's thread, and once remaining turns negative it calls
 * finishCountdown, which notifies the listener, sets a fixed background and cancels the timer.
 * When a left icon is present, onDraw centres the icon and the text together.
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
import android.widget.Button;

import androidx.annotation.IntDef;
import androidx.annotation.StyleableRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按钮类，按 btnStyle2 属性设置文字样式与背景，并支持倒计时
 */
public class YxButton2 extends Button {

    /**
     * No constructor reads a length attribute, so this stays at 60000 ms unless a caller assigns
     * another value before startCountdown.
     */
    public long countdownLength = 60000L;
    /**
     * Both fields hold an object only while a countdown runs; finishCountdown cancels them and
     * sets them to null.
     */
    public TimerTask timerTask;
    public Timer timer;
    /**
     * Milliseconds left. startCountdown resets it, and each tick on the handler's thread lowers it
     * by 1000.
     */
    public long remaining;
    public OnTimerBtnClickListenter listener;
    /**
     * Label shown once remaining turns negative.
     */
    public String finishedText = "";
    public String defaultText = "";
    /**
     * Put after the whole seconds on every tick, so 12000 ms with the suffix "s" shows "12s".
     */
    public String countdownSuffix = "";
    public View.OnClickListener clickListener;

    public static final int STYLE_11 = 11;
    public static final int STYLE_12 = 12;
    public static final int STYLE_13 = 13;
    public static final int STYLE_14 = 14;
    public static final int STYLE_15 = 15;
    public static final int STYLE_16 = 16;
    public static final int STYLE_17 = 17;
    public static final int STYLE_21 = 21;
    public static final int STYLE_22 = 22;
    public static final int STYLE_23 = 23;
    public static final int STYLE_24 = 24;
    public static final int STYLE_25 = 25;
    public static final int STYLE_26 = 26;
    public static final int STYLE_27 = 27;
    public static final int STYLE_28 = 28;
    public static final int STYLE_31 = 31;
    public static final int STYLE_32 = 32;
    public static final int STYLE_33 = 33;
    public static final int STYLE_41 = 41;

    /**
     * Lint-only set of the codes that setStyle handles. SOURCE retention means the value is not
     * checked at runtime, and any other int simply matches no case.
     */
    @IntDef({STYLE_11,STYLE_12,STYLE_13,STYLE_14,STYLE_15,STYLE_16,STYLE_17,STYLE_21,STYLE_22,
        STYLE_23,STYLE_24,STYLE_25,STYLE_26,STYLE_27,STYLE_28,STYLE_31,STYLE_32,STYLE_33,STYLE_41})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BUTTON_STYLE {}

    /**
     * Bound to the looper of the thread that builds the view, because it uses the no-argument
     * constructor. Timer callbacks come from the timer's own thread and must pass through here
     * before touching the label.
     */
    public
    @SuppressLint("HandlerLeak")
    Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The label shows the value before the decrement. With countdownLength set to 5000 the
            // label reads 5, 4, 3, 2, 1, 0, and the sixth tick makes remaining -1000 and ends the
            // countdown.
            setText(remaining / 1000 + countdownSuffix);
            remaining -= 1000;

            // 如果计时为负数，则结束计时
            if (remaining < 0) {
                // Enabled again before the final label and teardown, so the button takes clicks by
                // the time the listener hears of the finish.
                setEnabled(true);
                setText(finishedText);
                finishCountdown();
            }
        }
    };

    public YxButton2(Context context) {
        this(context, null);
    }

    public YxButton2(Context context, AttributeSet attrs) {
        // The borderlessButtonStyle default attribute supplies the background for codes that set
        // none, namely 41 without btnBg2_13 and any unknown code.
        super(context, attrs, android.R.attr.borderlessButtonStyle);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.YxButton2);

        setStyle(attributes);
        // Zero padding puts the content at the left edge, which the offset computed in onDraw
        // assumes.
        setPadding(0, 0, 0, 0);

        // The array must not be used after recycle, so setStyle reads everything it needs before
        // this line.
        attributes.recycle();
    }

    /**
     * Listener first, then the background and the timer. The background always becomes
     * yx_b41_selector, whatever style code was applied, so the style's own background is not put
     * back.
     */
    public final void finishCountdown() {

        if (listener != null) {
            listener.onCountdownFinished();
        }
        // Runs even with no countdown active, so a direct call still changes the background.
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
     * Restarting while a countdown runs begins again from the full countdownLength.
     */
    public final void startCountdown() {
        if (listener != null) {
            listener.onCountdownStarted();
        }

        setBackgroundResource(R.drawable.yx_b41_disable_selector);
        remaining = countdownLength;
        // Cancelling the old task and timer before replacing the references stops the old timer
        // thread from posting too; otherwise both would tick and the label would fall two seconds
        // per second.
        if (timerTask != null) {
            timerTask.cancel();
        }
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
        // The first tick fires at once because the delay is 0; later ticks come every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Leaves the current background in place when the attribute is absent; hasValue guards against
     * replacing it with nothing.
     */
    public final void applyBackground(TypedArray attributes, @StyleableRes int id) {
        if (attributes.hasValue(id)) {
            setBackgroundDrawable(attributes.getDrawable(id));
        }
    }

    /**
     * Example: a width of 400 px, text of 150 px, an icon of 48 px and a gap of 14 px give a group
     * of 212 px, so the canvas moves 94 px right. Horizontal gravity must be left, as styles 31 to
     * 33 set it, for this to centre.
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

    public final void setStyle(TypedArray attributes) {
        // The default 0 matches no case, so an unset attribute leaves the inherited text style and
        // background.
        int style = attributes.getInteger(R.styleable.YxButton2_btnStyle2, 0);
        switch (style) {
            // Codes 11 to 17 pair text styles A_01 to A_07 with shared selectors: 11, 13 and 15
            // use a_01, 12, 14 and 16 use a_02, and 17 uses a_03.
            case STYLE_11:
                setTextAppearance(getContext(), R.style.A_01);
                setBackgroundResource(R.drawable.yx_btn_a_01_selector);
                break;

            case STYLE_12:
                setTextAppearance(getContext(), R.style.A_02);
                setBackgroundResource(R.drawable.yx_btn_a_02_selector);
                break;

            case STYLE_13:
                setTextAppearance(getContext(), R.style.A_03);
                setBackgroundResource(R.drawable.yx_btn_a_01_selector);
                break;

            case STYLE_14:
                setTextAppearance(getContext(), R.style.A_04);
                setBackgroundResource(R.drawable.yx_btn_a_02_selector);
                break;

            case STYLE_15:
                setTextAppearance(getContext(), R.style.A_05);
                setBackgroundResource(R.drawable.yx_btn_a_01_selector);
                break;

            case STYLE_16:
                setTextAppearance(getContext(), R.style.A_06);
                setBackgroundResource(R.drawable.yx_btn_a_02_selector);
                break;

            case STYLE_17:
                setTextAppearance(getContext(), R.style.A_07);
                setBackgroundResource(R.drawable.yx_btn_a_03_selector);
                break;

            // Codes 21 to 28 map to text styles B_01 to B_08, alternating between the a_04 and
            // a_05 selectors for 21 to 24 and between a_09 and a_10 for 25 to 28.
            case STYLE_21:
                setTextAppearance(getContext(), R.style.B_01);
                setBackgroundResource(R.drawable.yx_btn_a_04_selector);
                break;

            case STYLE_22:
                setTextAppearance(getContext(), R.style.B_02);
                setBackgroundResource(R.drawable.yx_btn_a_05_selector);
                break;

            case STYLE_23:
                setTextAppearance(getContext(), R.style.B_03);
                setBackgroundResource(R.drawable.yx_btn_a_04_selector);
                break;

            case STYLE_24:
                setTextAppearance(getContext(), R.style.B_04);
                setBackgroundResource(R.drawable.yx_btn_a_05_selector);
                break;

            case STYLE_25:
                setTextAppearance(getContext(), R.style.B_05);
                setBackgroundResource(R.drawable.yx_btn_a_09_selector);
                break;

            case STYLE_26:
                setTextAppearance(getContext(), R.style.B_06);
                setBackgroundResource(R.drawable.yx_btn_a_10_selector);
                break;

            case STYLE_27:
                setTextAppearance(getContext(), R.style.B_07);
                setBackgroundResource(R.drawable.yx_btn_a_09_selector);
                break;

            case STYLE_28:
                setTextAppearance(getContext(), R.style.B_08);
                setBackgroundResource(R.drawable.yx_btn_a_10_selector);
                break;

            // Codes 31 to 33 also add a 7 dp icon gap and vertical-only gravity, which leaves
            // horizontal placement to the centring in onDraw.
            case STYLE_31:
                setTextAppearance(getContext(), R.style.C_01);
                setBackgroundResource(R.drawable.yx_btn_a_06_selector);
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                break;

            case STYLE_32:
                setTextAppearance(getContext(), R.style.C_02);
                setBackgroundResource(R.drawable.yx_btn_a_07_selector);
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                break;

            case STYLE_33:
                setTextAppearance(getContext(), R.style.C_03);
                setBackgroundResource(R.drawable.yx_btn_a_08_selector);
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                break;

            // The only code whose background comes from an attribute, btnBg2_13. Because it needs
            // the TypedArray, it is handled only in this overload.
            case STYLE_41:
                setTextAppearance(getContext(), R.style.B12);
                applyBackground(attributes, R.styleable.YxButton2_btnBg2_13);
                break;

        }
    }

    /**
     * Runtime counterpart of the attribute-driven setStyle. It has no case for 41, so passing 41
     * changes nothing. Calls build on each other: the gravity and icon gap set by 31 to 33 remain
     * when switching to a code from 11 to 28, since those cases do not reset them.
     */
    public final void setStyle(int style) {
        switch (style) {
            case STYLE_11:
                setTextAppearance(getContext(), R.style.A_01);
                setBackgroundResource(R.drawable.yx_btn_a_01_selector);
                break;

            case STYLE_12:
                setTextAppearance(getContext(), R.style.A_02);
                setBackgroundResource(R.drawable.yx_btn_a_02_selector);
                break;

            case STYLE_13:
                setTextAppearance(getContext(), R.style.A_03);
                setBackgroundResource(R.drawable.yx_btn_a_01_selector);
                break;

            case STYLE_14:
                setTextAppearance(getContext(), R.style.A_04);
                setBackgroundResource(R.drawable.yx_btn_a_02_selector);
                break;

            case STYLE_15:
                setTextAppearance(getContext(), R.style.A_05);
                setBackgroundResource(R.drawable.yx_btn_a_01_selector);
                break;

            case STYLE_16:
                setTextAppearance(getContext(), R.style.A_06);
                setBackgroundResource(R.drawable.yx_btn_a_02_selector);
                break;

            case STYLE_17:
                setTextAppearance(getContext(), R.style.A_07);
                setBackgroundResource(R.drawable.yx_btn_a_03_selector);
                break;

            // As in the attribute version, 21 to 24 reuse the a_04 and a_05 selectors and 25 to 28
            // reuse a_09 and a_10.
            case STYLE_21:
                setTextAppearance(getContext(), R.style.B_01);
                setBackgroundResource(R.drawable.yx_btn_a_04_selector);
                break;

            case STYLE_22:
                setTextAppearance(getContext(), R.style.B_02);
                setBackgroundResource(R.drawable.yx_btn_a_05_selector);
                break;

            case STYLE_23:
                setTextAppearance(getContext(), R.style.B_03);
                setBackgroundResource(R.drawable.yx_btn_a_04_selector);
                break;

            case STYLE_24:
                setTextAppearance(getContext(), R.style.B_04);
                setBackgroundResource(R.drawable.yx_btn_a_05_selector);
                break;

            case STYLE_25:
                setTextAppearance(getContext(), R.style.B_05);
                setBackgroundResource(R.drawable.yx_btn_a_09_selector);
                break;

            case STYLE_26:
                setTextAppearance(getContext(), R.style.B_06);
                setBackgroundResource(R.drawable.yx_btn_a_10_selector);
                break;

            case STYLE_27:
                setTextAppearance(getContext(), R.style.B_07);
                setBackgroundResource(R.drawable.yx_btn_a_09_selector);
                break;

            case STYLE_28:
                setTextAppearance(getContext(), R.style.B_08);
                setBackgroundResource(R.drawable.yx_btn_a_10_selector);
                break;

            // The 7 dp gap is converted to pixels on every call, so it follows the current
            // context's display.
            case STYLE_31:
                setTextAppearance(getContext(), R.style.C_01);
                setBackgroundResource(R.drawable.yx_btn_a_06_selector);
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                break;

            case STYLE_32:
                setTextAppearance(getContext(), R.style.C_02);
                setBackgroundResource(R.drawable.yx_btn_a_07_selector);
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                break;

            case STYLE_33:
                setTextAppearance(getContext(), R.style.C_03);
                setBackgroundResource(R.drawable.yx_btn_a_08_selector);
                setCompoundDrawablePadding(YxDisplayUtil.dpToPx(getContext(), 7.0F));
                setGravity(Gravity.CENTER_VERTICAL);
                break;
        }
    }

    /**
     * Keeps a single listener; a later call replaces it, and null stops the callbacks.
     */
    public void setTimerBtnClickLisenter(OnTimerBtnClickListenter listenter) {
        this.listener = listenter;
    }


    /**
     * Callbacks for the two ends of a countdown. The finish that follows ticking arrives on
     * tickHandler's thread.
     */
    public interface OnTimerBtnClickListenter {
        public void onCountdownStarted();

        public void onCountdownFinished();
    }

}
