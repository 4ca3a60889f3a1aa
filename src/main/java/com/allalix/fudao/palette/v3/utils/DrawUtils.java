/*
 * Static canvas helpers: one grows a Rect outward in place, the other draws a DataWrap's bitmap.
 */
package com.allalix.fudao.palette.v3.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.allalix.fudao.palette.v3.DataWrap;

public class DrawUtils {

    private DrawUtils() {
    }

    /**
     * Changes the passed Rect itself: (10,10,20,20) with padding 5 becomes (5,5,25,25), and a
     * negative padding shrinks it.
     */
    public static void expand(Rect srcRect, int padding) {
        srcRect.left -= padding;
        srcRect.top -= padding;
        srcRect.bottom += padding;
        srcRect.right += padding;
    }

    public static void drawBitmap(Canvas canvas, DataWrap dataWrap, Rect from, Rect to) {
        if (dataWrap.getDataType() == DataWrap.DataType.BITMAP) {
            Bitmap bmp = dataWrap.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                // A null source rect draws the whole bitmap scaled to fill `to`; recycled bitmaps
                // are skipped because drawing one throws.
                canvas.drawBitmap(bmp, null, to, null);
            }
        }
    }
}
