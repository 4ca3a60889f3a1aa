package com.allalix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * Draws the text it covers as a tag: a background of the given size (at least as wide as the text with its
 * padding) with the text centred in it, followed by the padding before the next text.
 */
public class TextTagSpan extends ReplacementSpan {

    private final Context context;
    private final int width;
    private final int height;
    private int padding;
    private int textColor;
    private float textSize;
    private Drawable background;

    public TextTagSpan(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public TextTagSpan setTagPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public TextTagSpan setTagTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextTagSpan setTagTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextTagSpan setTagBackground(@DrawableRes int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    private Paint tagPaint(Paint paint) {
        Paint tagPaint = new Paint(paint);
        tagPaint.setColor(textColor);
        if (textSize > 0) {
            tagPaint.setTextSize(textSize);
        }
        return tagPaint;
    }

    private int tagWidth(Paint paint, CharSequence text, int start, int end) {
        return Math.max(width, (int) tagPaint(paint).measureText(text, start, end) + padding);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return tagWidth(paint, text, start, end) + padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int tagWidth = tagWidth(paint, text, start, end);
        int tagTop = (top + bottom - height) / 2;
        if (background != null) {
            background.setBounds((int) x, tagTop, (int) x + tagWidth, tagTop + height);
            background.draw(canvas);
        }
        Paint tagPaint = tagPaint(paint);
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        float textWidth = tagPaint.measureText(text, start, end);
        float baseline = tagTop + (height - metrics.bottom - metrics.top) / 2;
        canvas.drawText(text, start, end, x + (tagWidth - textWidth) / 2, baseline, tagPaint);
    }
}
