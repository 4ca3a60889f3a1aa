/*
 * Declares two drawing callbacks: one for a DrawLines batch and one for a DataWrap with two rects.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Rect;

public interface Syncable {
    void drawLines(DrawLines drawLines);

    void drawData(DataWrap wrap, Rect rect, Rect rectCopy);
}
