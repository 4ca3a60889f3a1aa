/*
 * Auto-advance runs on a main-looper Handler. startAutoScroll sets a flag and posts MSG_SCROLL,
 * and each handled message moves one page and posts the next after interval. The loop keeps
 * running until stopAutoScroll clears the flag and drops the queued message. A touch down stops
 * the loop and marks it as paused, and lifting the finger restarts it. Page-change speed comes
 * from a Scroller swapped in by reflection, whose durations are multiplied by a factor that is set
 * only around automatic moves.
 */
package com.allalix.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page every {@link #setInterval interval} ms once
 * {@link #startAutoScroll()} is called, wrapping from the last page to the first. A touch pauses
 * the scrolling until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 1500;
    private static final int MSG_SCROLL = 0;

    private long interval = DEFAULT_INTERVAL;
    private boolean autoScroll;
    /**
     * Marks a loop stopped by touch rather than by the caller, so lifting the finger restarts only
     * a loop that touch had stopped.
     */
    private boolean pausedByTouch;
    private double autoScrollFactor = 1.0;
    private DurationScroller scroller;

    /**
     * Bound to the main looper so page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // The flag is checked again here, so a message handled after stopAutoScroll neither
            // scrolls nor posts a new one.
            if (msg.what == MSG_SCROLL && autoScroll) {
                scrollOnce();
                // interval is read at each step, so setInterval takes effect from the next step
                // onward.
                sendScrollMessage(interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    public void startAutoScroll() {
        // With no argument, the first move also waits one full interval.
        startAutoScroll(interval);
    }

    /** Starts scrolling; the first move comes after {@code delayMillis}. */
    public void startAutoScroll(long delayMillis) {
        autoScroll = true;
        sendScrollMessage(delayMillis);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeMessages(MSG_SCROLL);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /** Makes each automatic page change {@code factor} times slower than a normal one. */
    public void setAutoScrollDurationFactor(double factor) {
        autoScrollFactor = factor;
    }

    private void sendScrollMessage(long delayMillis) {
        // Removing first keeps at most one message pending, so repeated startAutoScroll calls do
        // not run loops side by side.
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayMillis);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With 0 or 1 page there is nowhere to move. The loop keeps running and checks again on
        // each step, so pages added later start scrolling.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        if (scroller != null) {
            // The duration is taken when setCurrentItem starts the smooth scroll, so setting the
            // factor just before and resetting it just after slows only this automatic move. User
            // swipes keep the normal speed.
            scroller.factor = autoScrollFactor;
        }
        // This is where the pager wraps. For example, with count 3 at item 2, next is 3, which is
        // at least count, so the pager jumps to item 0 without animation.
        if (next >= count) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
        if (scroller != null) {
            scroller.factor = 1.0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        // The event is still passed to ViewPager, so swiping works normally while scrolling is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending message is dropped, but autoScroll stays set. The loop resumes only after
        // another startAutoScroll call or a touch that was paused by touch is lifted.
        handler.removeMessages(MSG_SCROLL);
        super.onDetachedFromWindow();
    }

    /** ViewPager keeps its Scroller private; a slower one is swapped in for the automatic moves. */
    private void installScroller() {
        try {
            // These are ViewPager's own private field names. If either lookup fails, scroller
            // stays null, pages change at the default speed, and the factor is ignored.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // The pager's own interpolator is reused, so only the duration differs from a normal
            // page change.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (ReflectiveOperationException | RuntimeException e) {
            scroller = null;
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 600 ms scroll with factor 2.0 lasts 1200 ms. The cast drops any
            // fraction of a millisecond.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
