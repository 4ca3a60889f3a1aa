/*
 * Declares one callback for handing a drawn path with its paint and stroke, and one for handing a
 * wrapped bitmap with page and bitmap rectangles. Each returns a boolean.
 */
package com.allalix.fudao.palette.v3;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public interface Dispatchable {

    /**
     * Each flag is a distinct single bit, so they can be combined with OR and tested with AND.
     */
    int FLAG_1 = 0b0001;
    int FLAG_2 = 0b0010;
    int FLAG_4 = 0b0100;
    int FLAG_8 = 0b1000;

    boolean dispatchPath(Path path, Paint paint, DrawLines linesWrap);

    boolean dispatchBitmap(DataWrap bitmap, Rect pageRect, Rect bitmapRect);

}
