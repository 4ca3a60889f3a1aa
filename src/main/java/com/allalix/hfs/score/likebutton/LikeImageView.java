/*
 * Draws a "liked" burst over the image: a filled ring grows and then hollows out, and then twelve
 * short strokes flash outward from the center. setLiked builds an AnimatorSet that drives three
 * progress fields through the custom Property objects. Each setter stores its value and calls
 * postInvalidate, and onDraw reads the fields. The ring is painted into an offscreen bitmap, so
 * the CLEAR circle cuts its hole only there and not through the image below. onDraw depends on
 * onSizeChanged having run first, because that is where the bitmap, its canvas, the center and the
 * radii are set.
 */
package com.allalix.hfs.score.likebutton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 *  点赞 LikeImageView
 */
public class LikeImageView extends AppCompatImageView {

    /**
     * ARGB color whose top byte, 0xcc, makes the strokes partly transparent.
     */
    public static final int dotsColor    = 0xccff7334;
    public static final int fillColor    = 0xffffbbe1;
    public static final int dotCount     = 12;
    /**
     * Integer division, so 360 / 12 = 30 and the dots sit at 0, 30, ..., 330 degrees; a count that
     * does not divide 360 would leave a wider last gap.
     */
    public static final int angleStep    = 360 / dotCount;

    /**
     * The last value passed to setLiked; setSelected mirrors it, either at once or when the shrink
     * animator ends.
     */
    public boolean liked;

    public Paint fillPaint  = new Paint();
    /**
     * CLEAR turns every pixel it covers transparent, which is how the inner circle hollows out the
     * filled disk.
     */
    public Paint clearPaint = new Paint();

    /**
     * Offscreen target for the ring, recreated on every size change; bitmapCanvas draws into it.
     */
    public Bitmap bitmap;
    public Canvas bitmapCanvas;

    /**
     * Set in onSizeChanged to half the width minus 15 px; both ring progress values are fractions
     * of it.
     */
    public int maxCircleRadius;
    public int centerX;
    public int centerY;
    /**
     * Set in onSizeChanged to 0.9 of half the width, the farthest a stroke reaches from the
     * center.
     */
    public float dotsMaxRadius;

    /**
     * The three Property objects route ObjectAnimator updates through the setters, so every
     * animation frame also schedules a redraw.
     */
    public final static Property<LikeImageView, Float> innerCircleRadiusProperty
            = new Property<LikeImageView, Float>(Float.class, "innerCircleRadiusProgress") {
        @Override
        public void set(LikeImageView object, Float value) {
            object.setInnerCircleRadiusProgress(value);
        }

        @Override
        public Float get(LikeImageView object) {
            return object.getInnerCircleRadiusProgress();
        }
    };

    public final static Property<LikeImageView, Float> outerCircleRadiusProperty
            = new Property<LikeImageView, Float>(Float.class, "outerCircleRadiusProgress") {
        @Override
        public void set(LikeImageView object, Float value) {
            object.setOuterCircleRadiusProgress(value);
        }

        @Override
        public Float get(LikeImageView object) {
            return object.getOuterCircleRadiusProgress();
        }
    };

    public final static Property<LikeImageView, Float> dotsProgressProperty
            = new Property<LikeImageView, Float>(Float.class, "dotsProgress") {
        @Override
        public void set(LikeImageView object, Float value) {
            object.setCurrentProgress(value);
        }

        @Override
        public Float get(LikeImageView object) {
            return object.getCurrentProgress();
        }
    };

    /**
     * Outer fills a disk of that fraction of maxCircleRadius and inner clears one; when inner
     * reaches outer, the ring is gone.
     */
    public float outerCircleRadiusProgress = 0f;
    public float innerCircleRadiusProgress = 0f;

    /**
     * Kept so the next setLiked call can cancel a burst that is still running.
     */
    public AnimatorSet animatorSet;

    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    public static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();

    public final Paint dotsPaint = new Paint();
    /**
     * Runs from 0 to 1 for the strokes; at 0 drawDots draws nothing.
     */
    public float currentProgress = 0;
    public Path dotsPath = new Path();

    public LikeImageView(Context context) {
        super(context);
        init();
    }

    public LikeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LikeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The strokes are 9 px wide with round caps, so each short segment ends in rounded tips.
     */
    private void init() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        dotsPaint.setStyle(Paint.Style.STROKE);
        dotsPaint.setColor(dotsColor);
        dotsPaint.setStrokeCap(Paint.Cap.ROUND);
        dotsPaint.setStrokeWidth(9f);
    }

    /**
     * Builds one path with a segment per dot and draws it in a single call; as progress moves from
     * 0 to 1, each segment first lengthens outward, then shrinks toward its outer end.
     */
    public final void drawDots(Canvas canvas) {
        dotsPath.reset();

        for (int i = 0; i < dotCount; i++) {
            float angle = angleStep * i;
            float innerRadius;
            float outerRadius = dotsMaxRadius;

            // With R = 90: at progress 0.25, inner = 72 and outer = 72 + 18 * 0.5 = 81; at 0.75,
            // inner = 81 and outer = 90; at 1, both are 90 and the segment has no length.
            if (currentProgress < 0.5f) {
                innerRadius = 0.8f * dotsMaxRadius;
                outerRadius = 0.8f * dotsMaxRadius + 0.2f * dotsMaxRadius * currentProgress * 2f;
            } else {
                innerRadius = 0.8f * dotsMaxRadius + 0.2f * dotsMaxRadius * (currentProgress - 0.5f) * 2f;
            }

            PointF p = getDotPoint(innerRadius, angle);

            // Coordinates are truncated to int, so a segment shorter than a pixel collapses to one
            // point and is skipped below.
            int startX = (int) p.x;
            int startY = (int) p.y;
            dotsPath.moveTo(startX, startY);
            p = getDotPoint(outerRadius, angle);
            int endX = (int) p.x;
            int endY = (int) p.y;

            // no progress yet: nothing is drawn
            if (currentProgress == 0) {
                return;
            }
            // a dot without length is skipped
            if (endX == startX && startY == endY) {
                continue;
            }
            dotsPath.lineTo(endX, endY);
        }
        canvas.drawPath(dotsPath, dotsPaint);
    }

    /**
     * Angle is in degrees from the +x axis; screen y grows downward, so 90 gives (centerX, centerY
     * + radius), directly below the center.
     */
    public PointF getDotPoint(float radius, float angle) {
        PointF p = new PointF();
        p.x = (float) (centerX + radius * Math.cos(Math.toRadians(angle)));
        p.y = (float) (centerY + radius * Math.sin(Math.toRadians(angle)));
        return p;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Cancelling first fires the cancel listener of the previous set, which restores zero progress
     * and full scale before the new state is applied.
     */
    public void setLiked(boolean liked, boolean animated) {
        this.liked = liked;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (!animated) {
            setSelected(this.liked);
            return;
        }
        if (this.liked) {
            setScaleY(0);
            setScaleX(0);

            // Zeroed because the ring and dot animators start after delays and do not set their
            // start values until then, so nothing of an earlier burst shows meanwhile.
            setInnerCircleRadiusProgress(0f);
            setOuterCircleRadiusProgress(0f);
            setCurrentProgress(0f);

            animatorSet = new AnimatorSet();

            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, ImageView.SCALE_Y, 1f, 0.1f);
            scaleYAnimator.setDuration(200);
            scaleYAnimator.setInterpolator(accelerateDecelerateInterpolator);

            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, ImageView.SCALE_X, 1f, 0.1f);
            scaleXAnimator.setDuration(200);
            scaleXAnimator.setInterpolator(accelerateDecelerateInterpolator);
            scaleXAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Runs when the 200 ms shrink ends, so the selected state switches while the
                    // image is at its smallest.
                    setSelected(LikeImageView.this.liked);
                }
            });

            // Timeline: a solid disk grows from 200 ms, because inner stays at 0 until 400 ms;
            // then the hole opens at 0.3, and inner reaches 1 at 700 ms, one step after outer did
            // at 600 ms, so the ring is fully erased.
            ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(this, outerCircleRadiusProperty, 0.3f, 1f);
            outerCircleAnimator.setDuration(400);
            outerCircleAnimator.setStartDelay(200);
            outerCircleAnimator.setInterpolator(decelerateInterpolator);

            ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(this, innerCircleRadiusProperty, 0.3f, 1f);
            innerCircleAnimator.setDuration(300);
            innerCircleAnimator.setStartDelay(400);
            innerCircleAnimator.setInterpolator(decelerateInterpolator);

            ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(this, ImageView.SCALE_Y, 0.2f, 1f);
            starScaleYAnimator.setDuration(400);
            starScaleYAnimator.setStartDelay(200);
            starScaleYAnimator.setInterpolator(accelerateDecelerateInterpolator);

            ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(this, ImageView.SCALE_X, 0.2f, 1f);
            starScaleXAnimator.setDuration(400);
            starScaleXAnimator.setStartDelay(200);
            starScaleXAnimator.setInterpolator(accelerateDecelerateInterpolator);

            // Dots run from 600 to 800 ms, after the ring has grown to full size.
            ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(this, dotsProgressProperty, 0, 1f);
            dotsAnimator.setDuration(200);
            dotsAnimator.setStartDelay(600);
            dotsAnimator.setInterpolator(decelerateInterpolator);

            animatorSet.playTogether(
                    outerCircleAnimator,
                    innerCircleAnimator,
                    scaleYAnimator,
                    starScaleYAnimator,
                    scaleXAnimator,
                    starScaleXAnimator,
                    dotsAnimator
            );
            // An interrupted burst would otherwise freeze with a partial ring, dots or a shrunken
            // image.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    setInnerCircleRadiusProgress(0f);
                    setOuterCircleRadiusProgress(0f);
                    setCurrentProgress(0f);
                    setScaleX(1f);
                    setScaleY(1f);
                }
            });
            animatorSet.start();
        } else {
            setSelected(this.liked);
        }
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public float getInnerCircleRadiusProgress() {
        return innerCircleRadiusProgress;
    }

    public float getOuterCircleRadiusProgress() {
        return outerCircleRadiusProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In CLEAR mode the color is ignored and the whole bitmap is wiped, so the previous
        // frame's ring does not remain.
        bitmapCanvas.drawColor(0xffffff, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxCircleRadius * outerCircleRadiusProgress, fillPaint);
        bitmapCanvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxCircleRadius * innerCircleRadiusProgress, clearPaint);
        canvas.drawBitmap(bitmap, 0, 0, null);

        drawDots(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With width 120: maxCircleRadius = 45, dotsMaxRadius = 54 and centerX = 60; the ring
        // circles use getWidth() / 2f instead, so they can differ from the dot center by half a
        // pixel.
        this.maxCircleRadius = w / 2 - 15;
        bitmap = Bitmap.createBitmap(getWidth(), Math.max(getWidth(), getHeight()), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        this.centerX = w / 2;
        this.centerY = h / 2;
        this.dotsMaxRadius = w / 2f * 0.9f;
    }

    /**
     * postInvalidate only schedules a redraw and can be called from any thread, so animator
     * updates do not draw synchronously.
     */
    public void setCurrentProgress(float progress) {
        this.currentProgress = progress;
        postInvalidate();
    }

    public void setInnerCircleRadiusProgress(float innerCircleRadiusProgress) {
        this.innerCircleRadiusProgress = innerCircleRadiusProgress;
        postInvalidate();
    }

    public void setOuterCircleRadiusProgress(float outerCircleRadiusProgress) {
        this.outerCircleRadiusProgress = outerCircleRadiusProgress;
        postInvalidate();
    }
}
