/*
 * Static helpers for growing a Rect in place and drawing a bitmap held by a DataWrap into a target
 * rectangle.
 */
package com.allalix.fudao.palette.v4_newui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.allalix.fudao.palette.v4_newui.DataWrap;

public class DrawUtils {

    private DrawUtils() {

    }

    /**
     * Moves every edge outward by size, so width and height each grow by 2*size. For example,
     * (10,10,20,20) with size 2 becomes (8,8,22,22), and a negative size shrinks the rect.
     */
    public static void inflateRect(Rect rect, int size) {
        rect.left -= size;
        rect.top -= size;
        rect.bottom += size;
        rect.right += size;
    }

    /**
     * Draws only bitmap-type wraps whose bitmap exists and is not recycled. With a null source
     * rectangle the whole bitmap is scaled into targetRect.
     */
    public static void drawWrapBitmap(Canvas canvas, DataWrap wrap, Rect srcRect, Rect targetRect) {
        if (wrap.getType() != DataWrap.DataType.BITMAP) {
            return;
        }
        Bitmap bitmap = wrap.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, targetRect, null);
    }
}
