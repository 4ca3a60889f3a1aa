/*
 * Static drawing helpers: one grows a Rect in place on every side, the other draws a wrapped
 * bitmap scaled into a target rect.
 */
package com.allalix.fudao.palette.v4.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.allalix.fudao.palette.v4.DataWrap;

public class DrawUtils {
    private DrawUtils() {
    }

    /**
     * A negative expandBy shrinks the rect by that amount on each side.
     */
    public static void expandRect(Rect rect, int expandBy) {
        rect.left -= expandBy;
        rect.top -= expandBy;
        rect.bottom += expandBy;
        rect.right += expandBy;
    }

    /**
     * Only BITMAP-type wraps are drawn; a null or recycled bitmap is skipped silently, and the
     * whole bitmap is stretched to fill to.
     */
    public static void drawWrappedBitmap(Canvas canvas, DataWrap dataWrap, Rect from, Rect to) {
        if (dataWrap.getType() == DataWrap.DataType.BITMAP) {
            Bitmap bitmap = dataWrap.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            canvas.drawBitmap(bitmap, null, to, null);
        }
    }
}
