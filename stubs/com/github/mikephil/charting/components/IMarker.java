// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.1.0 API): a marker drawn at the highlighted value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    void draw(Canvas canvas, float posX, float posY);

    /** Called with the highlighted value before each draw. */
    default void refreshContent(Entry e, Highlight highlight) {
    }
}
