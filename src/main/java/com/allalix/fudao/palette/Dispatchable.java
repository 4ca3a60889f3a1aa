/*
 * Lets a receiver draw either a bitmap region or a stroked path, and the mode constants are
 * distinct bits.
 */
package com.allalix.fudao.palette;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public interface Dispatchable {

    int MODE_FIRST = 1;
    int MODE_SECOND = 2;
    int MODE_THIRD = 4;
    int MODE_FOURTH = 8;

    boolean dispatchBitmap(DataWrap data, Rect src, Rect dst);

    boolean dispatchPath(Path path, Paint paint, DrawLines lines);
}
