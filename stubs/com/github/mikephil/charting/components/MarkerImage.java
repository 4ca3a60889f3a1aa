// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a marker that draws a drawable at the highlighted value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerImage implements IMarker {
    private final Drawable mDrawable;
    private FSize mSize = new FSize(0f, 0f);

    public MarkerImage(Context context, int drawableResourceId) {
        mDrawable = context.getResources().getDrawable(drawableResourceId, null);
    }

    public FSize getSize() {
        return mSize;
    }

    public void setSize(FSize size) {
        mSize = size == null ? new FSize(0f, 0f) : size;
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // Always zero here; the library shifts the marker to keep it inside the chart.
        return new MPPointF(0f, 0f);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (mDrawable == null) {
            return;
        }
        MPPointF offset = getOffsetForDrawingAtPoint(posX, posY);
        float width = mSize.width == 0 ? mDrawable.getIntrinsicWidth() : mSize.width;
        float height = mSize.height == 0 ? mDrawable.getIntrinsicHeight() : mSize.height;
        int left = (int) (posX + offset.x);
        int top = (int) (posY + offset.y);
        mDrawable.setBounds(left, top, left + (int) width, top + (int) height);
        mDrawable.draw(canvas);
    }
}
