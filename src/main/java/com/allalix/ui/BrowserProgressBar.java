package com.allalix.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Thin loading bar above a web page: it creeps towards 90% while the page loads, fills up when it has finished and
 * then hides.
 */
public class BrowserProgressBar extends View {

    private static final float LOADING_LIMIT = 0.9f;
    private static final long LOADING_DURATION = 3000;
    private static final long FINISH_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0f;
    private ValueAnimator animator;

    public BrowserProgressBar(Context context) {
        this(context, null);
    }

    public BrowserProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrowserProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    public float getProgress() {
        return progress;
    }

    public void resetProgress() {
        cancelAnimator();
        progress = 0f;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void startProgress() {
        setVisibility(VISIBLE);
        animateTo(LOADING_LIMIT, LOADING_DURATION, false);
    }

    public void finishProgress() {
        animateTo(1f, FINISH_DURATION, true);
    }

    private void animateTo(float target, long duration, final boolean hideAtEnd) {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
            if (hideAtEnd && animation.getAnimatedFraction() >= 1f) {
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
