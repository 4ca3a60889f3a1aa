/*
 * Contract for targets that take a layer's bitmap with source and target rectangles, or a stroke
 * path with a paint; the flags are the distinct bits 1, 2, 4 and 8, so they can be combined with
 * OR.
 */
package com.allalix.fudao.palette.v4_newui;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public interface Dispatchable {

    static final int FLAG_FIRST = 1;
    static final int FLAG_SECOND = 1 << 1;
    static final int FLAG_THIRD = 1 << 2;
    static final int FLAG_FOURTH = 1 << 3;


    boolean dispatch(DataWrap dataWrap, Rect source, Rect target);

    boolean drawLines(Path path, Paint bitmapPaint, DrawLines line);
}
