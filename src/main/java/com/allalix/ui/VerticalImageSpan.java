package com.allalix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.DrawableRes;

/**
 * An image in a line of text, centred on the text's height, with room after it (setPadding) before the text
 * goes on.
 */
public class VerticalImageSpan extends ImageSpan {

    private int padding;

    public VerticalImageSpan(Context context, @DrawableRes int resourceId) {
        super(context, resourceId);
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int textHeight = textMetrics.descent - textMetrics.ascent;
            int center = textMetrics.ascent + textHeight / 2;
            fm.ascent = Math.min(textMetrics.ascent, center - height / 2);
            fm.descent = Math.max(textMetrics.descent, center + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().right + padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
