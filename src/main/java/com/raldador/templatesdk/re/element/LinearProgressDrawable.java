/*
 * Draws a horizontal progress bar: a rounded track over the full bounds, then a rounded fill from
 * the left edge whose width is progress over max. The overridden setters keep the base class's
 * colour fields and the two paints in step, and only setProgress triggers a redraw by itself.
 */
package com.raldador.templatesdk.re.element;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LinearProgressDrawable extends ProgressDrawable {
    public final Paint progressPaint = new Paint();
    public final Paint trackPaint = new Paint();
    /**
     * Used as both x and y radius for track and fill; changing it does not redraw by itself.
     */
    public int cornerRadius;

    public LinearProgressDrawable(int max) {
        super(max);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        RectF rectF = new RectF(bounds);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, trackPaint);
        int width = bounds.width(); // 绘制区域的宽度
        int height = bounds.height(); // 绘制区域的高度

        // Float division, so progress 30 with max 120 across a 400px bounds gives a 100px fill;
        // max must be nonzero.
        float progress = (float) this.progress / max * width;

        // The fill starts at bounds.left/top, so it lines up with the track wherever the bounds
        // start.
        RectF newRectF = new RectF(bounds.left, bounds.top, bounds.left + progress, bounds.top + height);
        canvas.drawRoundRect(newRectF, cornerRadius, cornerRadius, progressPaint);
    }

    @Override
    public void setTrackColor(int trackColor) {
        super.setTrackColor(trackColor);
        trackPaint.setColor(trackColor);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        invalidateSelf();
    }

    @Override
    public void setProgressColor(int progressColor) {
        super.setProgressColor(progressColor);
        progressPaint.setColor(progressColor);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go to both paints so track and fill change together.
        progressPaint.setAlpha(alpha);
        trackPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
        trackPaint.setColorFilter(colorFilter);
    }
}
