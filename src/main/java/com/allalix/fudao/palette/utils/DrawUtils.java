/*
 * Static helpers for drawing on a canvas.
 */
package com.allalix.fudao.palette.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.allalix.fudao.palette.DataWrap;

public class DrawUtils {

    private DrawUtils() {
    }

    /**
     * Grows the rect by size on every side, so 10,10,20,20 with size 2 becomes 8,8,22,22, and a
     * negative size shrinks it.
     */
    public static void inflateRect(Rect rect, int size) {
        rect.left -= size;
        rect.top -= size;
        rect.bottom += size;
        rect.right += size;
    }

    public static void drawWrappedBitmap(Canvas canvas, DataWrap wrap, Rect src, Rect dst) {
        if (wrap.getType() == DataWrap.DataType.BITMAP) {
            Bitmap blank = wrap.getBitmap();
            if (blank != null && !blank.isRecycled()) {
                // A bitmap is drawn only when the wrap is BITMAP-typed and holds a live,
                // unrecycled bitmap, and it is scaled to fill dst; in every other case nothing is
                // drawn.
                canvas.drawBitmap(blank, null, dst, null);
            }
        }
    }
}
