/*
 * Callback that receives a data item with two rects, or drawn lines.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Rect;

public interface Syncable {
    void syncData(DataWrap wrap, Rect bounds, Rect boundsCopy);

    void syncLines(DrawLines lines);
}
