/*
 * Contract for handing over bitmap data between source and destination rectangles and for drawing
 * a stroke path, each returning a boolean.
 */
package com.allalix.fudao.palette.v1;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

public interface Dispatchable {

    int FLAG_1 = 1;
    int FLAG_2 = 2;
    int FLAG_4 = 4;
    int FLAG_8 = 8;

    /**
     * 分发数据
     */
    boolean dispatch(DataWrap dataWrap, Rect src, Rect dst);

    boolean drawPath(Path path, Paint paint, DrawLines drawPoints);
}
