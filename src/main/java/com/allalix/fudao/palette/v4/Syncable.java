/*
 * Receives drawn lines, and image data with its origin and update rectangles.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Rect;

public interface Syncable {
    void applyLines(DrawLines lines);
    void applyData(DataWrap underCurveWrap, Rect underCurveOriginBmp, Rect underCurveUpdateRect);
}
