/*
 * An image view that paints itself inside a rounded rectangle: each draw clips the canvas to a
 * round rect of the view's size, fills it with the background paint, then lets the image draw
 * inside the same clip. Radius and background colour are changed through setters that redraw;
 * radius starts at 0, giving square corners.
 */
package com.raldador.templatesdk.re.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.raldador.templatesdk.re.compat.CompatImageView;

public class RoundedImageView extends CompatImageView {
    public Paint paint;
    public Path clipPath;
    public RectF bounds;
    public int radius;
    public int bgColor;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setDither(true);//防抖动

        clipPath = new Path();
        bounds = new RectF();

        radius = 0;
        bgColor = 0xffffff;
        setBgColor(0xffffff);
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            Drawable drawable = getDrawable();
            boolean isRecycled = false;
            // A recycled bitmap cannot be drawn, so when the drawable holds one only the
            // background is painted.
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && bitmap.isRecycled()) {
                    isRecycled = true;
                }
            }
            // The path is rebuilt on every draw so it follows the current size and radius.
            clipPath.reset();
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(bounds, (float) radius, (float) radius, Path.Direction.CW);
            //剪切成圆角
            canvas.clipPath(clipPath);
            //绘制矩形
            canvas.drawRect(bounds, paint);
            if (!isRecycled) {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            // Any exception during drawing is printed and swallowed, leaving whatever was already
            // drawn.
            e.printStackTrace();
        }

    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        paint.setColor(bgColor);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }
}
