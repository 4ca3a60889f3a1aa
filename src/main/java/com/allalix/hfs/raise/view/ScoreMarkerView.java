/*
 * Chart marker image drawn centered on its point; it computes the centering offset once and reuses
 * it for every later point.
 */
package com.allalix.hfs.raise.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.MarkerImage;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;

public class ScoreMarkerView extends MarkerImage {

    public MPPointF offset;
    public Drawable markerDrawable;

    public ScoreMarkerView(Context context, int imageResourceId) {
        super(context, imageResourceId);
        markerDrawable = context.getResources().getDrawable(imageResourceId, null);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        if (offset == null) {
            FSize size = getSize();
            float width = size.width;
            float height = size.height;

            // A zero width or height from getSize falls back to the drawable's intrinsic size,
            // which is then stored as the marker size.
            if (width == 0 && markerDrawable != null) {
                width = markerDrawable.getIntrinsicWidth();
            }
            if (height == 0 && markerDrawable != null) {
                height = markerDrawable.getIntrinsicHeight();
            }
            setSize(new FSize(width, height));
            // Negating half the size centers the image; for example 40 × 20 gives an offset of
            // (-20, -10). Because the offset is cached, later size changes do not move it.
            offset = new MPPointF(-width / 2, -height / 2);
        }
        return offset;
    }
}
