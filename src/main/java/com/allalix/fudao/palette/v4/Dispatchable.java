/*
 * Lets callers draw a stroke path or a wrapped bitmap onto a canvas, each returning a boolean.
 */
package com.allalix.fudao.palette.v4;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * 画线和画图的分发接口
 **/
public interface Dispatchable {
    /**
     * 把笔画线画到画布上
     */
    boolean drawPath(Path path, Paint paint, DrawLines lines);

    /**
     * Each flag is a distinct bit, so they OR into one mask; FLAG_ONE | FLAG_FOUR is 5.
     */
    int FLAG_ONE   = 1 << 0;
    int FLAG_TWO   = 1 << 1;
    int FLAG_FOUR  = 1 << 2;
    int FLAG_EIGHT = 1 << 3;

    /**
     * 把图片画到画布上
     */
    boolean drawBitmap(DataWrap dataWrap,Rect src, Rect dstRect);

}
