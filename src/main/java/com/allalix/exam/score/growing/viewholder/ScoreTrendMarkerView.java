/*
 * Chart marker that draws a drawable centred on the highlighted point; the offset is worked out on
 * the first call only and then reused from offsetCache.
 */
package com.allalix.exam.score.growing.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.MarkerImage;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;

public class ScoreTrendMarkerView extends MarkerImage {
    public Drawable drawable;
    public MPPointF offsetCache;

    public ScoreTrendMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        drawable = context.getResources().getDrawable(layoutResource, null);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float xpos, float ypos) {
        if (offsetCache == null) {
            float width = getSize().width;
            float height = getSize().height;

            // A zero width or height from getSize() is replaced by the drawable's intrinsic size,
            // so a 0×0 size with a 24×24 drawable gives an offset of (-12, -12); later size
            // changes are not picked up.
            if (width == 0f && drawable != null)
                width = drawable.getIntrinsicWidth();

            if (height == 0f && drawable != null)
                height = drawable.getIntrinsicHeight();

            setSize(new FSize(width, height));
            // centre the marker on the point
            offsetCache = new MPPointF(-(width / 2), -(height / 2));
        }
        return offsetCache;
    }
}
